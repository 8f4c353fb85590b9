/*
 * Converts MessageData to and from JSON as one nullable string field named message. Neither method
 * opens or closes an object, so the caller must position the reader inside the object and wrap the
 * written name-and-value pair.
 */
package unnamed

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object MessageAdapter : Adapter<MessageData> {
  private val RESPONSE_NAMES: List<String> = listOf("message")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MessageData {
    var message: String? = null
    // Reads while selectName returns 0; any other result ends the loop, so an absent field leaves message
    // null.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> message = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
        else -> break
      }
    }
    return MessageData(
      message = message
    )
   }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MessageData) {
    writer.name("message")
    // A null message is passed on unchanged for NullableStringAdapter to write.
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.message)
  }
}
