/*
 * Reads and writes APIToken as a JSON object with the single string member token, using a String
 * adapter obtained once from the given Moshi. fromJson accepts the member anywhere among other
 * names, which it skips, and yields an APIToken only when token holds a non-null string. toJson
 * writes exactly {"token": ...} and nothing else.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class APITokenJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIToken>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "token")

    override fun toString(): String = "GeneratedJsonAdapter(APIToken)"

    override fun fromJson(reader: JsonReader): APIToken {
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws at once, before the rest of the object is read;
                // {"token": "t", "x": 1} gives an APIToken with token t.
                0 -> token = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("token", "token", reader)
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
        return APIToken(
            token = token ?: throw Util.missingProperty("token", "token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: APIToken?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }
}
