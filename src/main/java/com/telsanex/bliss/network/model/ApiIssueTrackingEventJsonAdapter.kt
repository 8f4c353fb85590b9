/*
 * Converts ApiIssueTrackingEvent to and from a JSON object with two required string members, hash
 * and date, both handled by one String adapter taken once from the given Moshi. fromJson fills
 * locals as names arrive in any order, skips the rest and builds the event after endObject. toJson
 * always writes hash first and date second.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiIssueTrackingEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiIssueTrackingEvent>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hash", "date")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "hash")

    override fun toString(): String = "GeneratedJsonAdapter(ApiIssueTrackingEvent)"

    override fun fromJson(reader: JsonReader): ApiIssueTrackingEvent {
        var hash: String? = null
        var date: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value stops reading immediately with unexpectedNull; a repeated name
                // keeps the last value, so {"hash": "a", "hash": "b", "date": "d"} yields hash b.
                0 -> hash = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hash", "hash", reader)
                1 -> date = stringAdapter.fromJson(reader)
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
        return ApiIssueTrackingEvent(
            hash = hash ?: throw Util.missingProperty("hash", "hash", reader),
            date = date ?: throw Util.missingProperty("date", "date", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApiIssueTrackingEvent?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Both members are always written because neither field can be null, giving an object of
        // the form {"hash": "h", "date": "d"}.
        writer.beginObject()
        writer.name("hash")
        stringAdapter.toJson(writer, value_.hash)
        writer.name("date")
        stringAdapter.toJson(writer, value_.date)
        writer.endObject()
    }
}
