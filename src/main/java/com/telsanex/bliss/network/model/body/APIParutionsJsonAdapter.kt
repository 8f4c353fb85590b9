/*
 * Converts APIParutions to and from a JSON object whose single required member, parutions, is an
 * array of strings. A List<String> adapter is built once from the given Moshi and carries the
 * array in both directions. fromJson skips unknown names and returns only once parutions has been
 * seen with a non-null array. toJson writes the list under the same name.
 */
package com.telsanex.bliss.network.model.body

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class APIParutionsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIParutions>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("parutions")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "parutions"
        )

    override fun toString(): String = "GeneratedJsonAdapter(APIParutions)"

    override fun fromJson(reader: JsonReader): APIParutions {
        var parutions: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // {"parutions": []} is accepted and gives an empty list, while {"parutions": null}
                // throws unexpectedNull before the rest of the object is read.
                0 -> parutions = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("parutions", "parutions", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields absent from the JSON throw missingProperty here, after the whole object
        // has been read.
        return APIParutions(
            parutions = parutions ?: throw Util.missingProperty("parutions", "parutions", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: APIParutions?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("parutions")
        listOfStringAdapter.toJson(writer, value_.parutions)
        writer.endObject()
    }
}
