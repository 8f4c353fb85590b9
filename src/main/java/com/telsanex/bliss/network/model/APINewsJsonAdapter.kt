/*
 * Converts APINews to and from JSON. id is a required string, title is optional, and publication
 * and issueInfo are nested objects parsed by the adapters Moshi returns for APIParutionElisa and
 * APINewsInfo. fromJson reads the keys in any order into locals and builds the object after the
 * closing brace. toJson writes the four keys in declaration order. A failure inside a nested
 * object propagates and aborts the whole read.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class APINewsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APINews>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "title", "publication", "issueInfo"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Fetched once per adapter, and each publication object is handed to it whole.
     */
    private val nullableAPIParutionElisaAdapter: JsonAdapter<APIParutionElisa?> =
        moshi.adapter(APIParutionElisa::class.java, emptySet(), "publication")

    private val nullableAPINewsInfoAdapter: JsonAdapter<APINewsInfo?> =
        moshi.adapter(APINewsInfo::class.java, emptySet(), "issueInfo")

    override fun toString(): String = "GeneratedJsonAdapter(APINews)"

    override fun fromJson(reader: JsonReader): APINews {
        var id: String? = null
        var title: String? = null
        var publication: APIParutionElisa? = null
        var issueInfo: APINewsInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Only id throws, on null or absence; the other three keys keep null when missing.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> publication = nullableAPIParutionElisaAdapter.fromJson(reader)
                // issueInfo is read by its own adapter's rules, so an exception thrown there ends
                // this read too.
                3 -> issueInfo = nullableAPINewsInfoAdapter.fromJson(reader)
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
        return APINews(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title,
            publication = publication,
            issueInfo = issueInfo
        )
    }

    override fun toJson(writer: JsonWriter, value_: APINews?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("publication")
        // Nested values are written by the same adapters that read them, so the output nests the
        // same way the input is read.
        nullableAPIParutionElisaAdapter.toJson(writer, value_.publication)
        writer.name("issueInfo")
        nullableAPINewsInfoAdapter.toJson(writer, value_.issueInfo)
        writer.endObject()
    }
}
