/*
 * Converts the APILast wrapper to and from JSON. Its only field, data, is read and written through
 * the APILastData adapter that Moshi provides, so the rules for the nested object come from that
 * adapter. Any other top-level key is skipped along with its value.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class APILastJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APILast>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    /**
     * Fetched once per adapter instance and reused for every nested data object.
     */
    private val aPILastDataAdapter: JsonAdapter<APILastData> =
        moshi.adapter(APILastData::class.java, emptySet(), "data")

    override fun toString(): String = "GeneratedJsonAdapter(APILast)"

    override fun fromJson(reader: JsonReader): APILast {
        var data: APILastData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null data fails at once with unexpectedNull; if the data key
                // repeats, the last object read is the one kept.
                0 -> data = aPILastDataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data", "data", reader)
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
        return APILast(
            data = data ?: throw Util.missingProperty("data", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: APILast?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("data")
        // The wrapper always writes exactly one key, data.
        aPILastDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
