/*
 * Reads and writes MessageData as a single nullable string field named message, delegating the
 * value to the shared nullable string adapter. Neither method begins or ends the enclosing JSON
 * object.
 */
package unnamed

import com.apollographql.apollo3.api.Adapter as JsonAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object MessageDataAdapter : JsonAdapter<MessageData> {
    val RESPONSE_NAMES = listOf("message")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessageData {
        var message: String? = null
        // selectName gives an index into RESPONSE_NAMES, so 0 means message and any other result
        // ends the loop. An absent field leaves message null; a repeated one keeps the last value.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            message = Adapters.nullableString.fromJson(reader, customScalarAdapters)
        }
        return MessageData(message)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessageData) {
        writer.name("message")
        Adapters.nullableString.toJson(writer, customScalarAdapters, value.message)
    }
}
