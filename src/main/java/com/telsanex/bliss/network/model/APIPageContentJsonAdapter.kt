/*
 * Converts APIPageContent, an object with a single url field, to and from JSON. fromJson requires
 * a non-null url and ignores every other key, so {"url":"x","w":1} yields APIPageContent("x").
 * toJson writes url alone.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class APIPageContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIPageContent>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "url")

    override fun toString(): String = "GeneratedJsonAdapter(APIPageContent)"

    override fun fromJson(reader: JsonReader): APIPageContent {
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null url fails at once with unexpectedNull, before the rest of the
                // object is read; a repeated url key keeps the last value.
                0 -> url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url", reader)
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
        return APIPageContent(
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: APIPageContent?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("url")
        // url is a non-null property, so it is always written as a string.
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
