/*
 * Maps JSON objects holding one optional "cdd" field to LegalWrapper and back, handing the nested
 * value to CddAdapter inside Apollo's nullable wrapper.
 */
package unnamed

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object DeviceCddAdapter : Adapter<LegalWrapper> {
    private val expectedFieldNames = GraphQLListFactory.of("cdd")

    override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters
    ): LegalWrapper {
        var cdd: VersionedTag? = null
        while (true) {
            // Any index other than 0 ends the read, and cdd stays null if the field never
            // appeared.
            when (reader.selectName(expectedFieldNames)) {
                0 -> cdd = Adapters.nullable(Adapters.notNull(CddAdapter)).fromJson(reader, customScalarAdapters)
                else -> return LegalWrapper(cdd)
            }
        }
    }

    override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: LegalWrapper
    ) {
        // Only the name/value pair is written, so the caller opens and closes the enclosing
        // object.
        writer.name("cdd")
        Adapters.nullable(Adapters.notNull(CddAdapter)).toJson(writer, customScalarAdapters, value.cdd)
    }
}
