/*
 * Converts ApiArticleTrackingEvent to and from a JSON object whose three members, hash, articleId
 * and date, are all required strings. One String adapter, built once from the given Moshi, serves
 * every field in both directions. fromJson collects the members in whatever order they arrive,
 * skips unknown names and builds the event only after endObject. toJson writes the members back as
 * hash, articleId, date.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiArticleTrackingEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiArticleTrackingEvent>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hash", "articleId", "date")

    /**
     * Although created under the name hash, this adapter also reads and writes articleId and date,
     * since all three fields are String.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "hash")

    override fun toString(): String = "GeneratedJsonAdapter(ApiArticleTrackingEvent)"

    override fun fromJson(reader: JsonReader): ApiArticleTrackingEvent {
        var hash: String? = null
        var articleId: String? = null
        var date: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Each member must be a string: a JSON null throws unexpectedNull at once, while a
            // member left out throws missingProperty after the object ends, so {"hash": "h",
            // "date": "d"} fails on articleId.
            when (reader.selectName(options)) {
                0 -> hash = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hash", "hash", reader)
                1 -> articleId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("articleId", "articleId", reader)
                2 -> date = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("date", "date", reader)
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
        return ApiArticleTrackingEvent(
            hash = hash ?: throw Util.missingProperty("hash", "hash", reader),
            articleId = articleId ?: throw Util.missingProperty("articleId", "articleId", reader),
            date = date ?: throw Util.missingProperty("date", "date", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApiArticleTrackingEvent?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("hash")
        stringAdapter.toJson(writer, value_.hash)
        writer.name("articleId")
        stringAdapter.toJson(writer, value_.articleId)
        writer.name("date")
        stringAdapter.toJson(writer, value_.date)
        writer.endObject()
    }
}
