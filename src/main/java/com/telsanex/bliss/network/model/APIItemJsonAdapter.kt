/*
 * Reads and writes an APIItem as a JSON object whose only recognized key is "id", handing the
 * string value to the Moshi String adapter. Parsing holds the id in a local while scanning keys,
 * skips every other key together with its value, and builds the APIItem once the object closes.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class APIItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<APIItem>() {

    companion object {
        private const val _ID = 0
    }

    private val options: JsonReader.Options = JsonReader.Options.of("id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "id"
    )

    override fun fromJson(reader: JsonReader): APIItem {
        reader.beginObject()
        var id: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                _ID -> {
                    // An explicit JSON null for id fails here, while a missing id fails later at
                    // construction.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return APIItem(id = id ?: throw Util.missingProperty("id", "id", reader))
    }

    override fun toJson(
        writer: JsonWriter,
        value_: APIItem?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    /**
     * Capacity 29 equals the length of the built string: 21 + 7 + 1.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("APIItem").append(')')
    }
}
