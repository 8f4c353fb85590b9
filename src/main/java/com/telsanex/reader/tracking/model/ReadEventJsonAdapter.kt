/*
 * Converts ReadEvent to and from a JSON object with five keys. Two of them, articleId and ticket,
 * use nullable delegates, so null or absent values pass through. The other three reject both
 * explicit null and absence. All delegates are resolved from the given Moshi instance at
 * construction. Parsing collects values into locals and builds the event after the object ends.
 */
package com.telsanex.reader.tracking.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReadEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReadEvent>() {
    /**
     * Positions here map to the case numbers in fromJson, with issueId as 0 and durationInMs as 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("issueId", "articleId", "ticket",
        "origin", "durationInMs")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "issueId")

    /**
     * This has the same String type as stringAdapter but is typed nullable, so a JSON null for
     * articleId is kept instead of rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "articleId")

    /**
     * The Ticket adapter is looked up from Moshi by class, so whatever adapter that instance
     * registers for Ticket decides how the nested object is read.
     */
    private val nullableTicketAdapter: JsonAdapter<Ticket?> =
            moshi.adapter(Ticket::class.java, emptySet(), "ticket")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "durationInMs")

    override fun fromJson(reader: JsonReader): ReadEvent {
        var issueId: String? = null
        var articleId: String? = null
        var ticket: Ticket? = null
        var origin: String? = null
        var durationInMs: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> issueId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "issueId", "issueId", reader)
                // A JSON null and a missing key both leave articleId null without error, so the
                // two cases cannot be told apart afterwards.
                1 -> articleId = nullableStringAdapter.fromJson(reader)
                2 -> ticket = nullableTicketAdapter.fromJson(reader)
                3 -> origin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("origin",
                    "origin", reader)
                // Duration is a required number. Null throws here, and absence throws later in the
                // constructor call.
                4 -> durationInMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "durationInMs", "durationInMs", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only issueId, origin and durationInMs are checked. For example,
        // {"issueId":"i","origin":"o","durationInMs":1200} yields an event with articleId and
        // ticket both null.
        return ReadEvent(
            issueId = issueId ?: throw Util.missingProperty("issueId", "issueId", reader),
            articleId = articleId,
            ticket = ticket,
            origin = origin ?: throw Util.missingProperty("origin", "origin", reader),
            durationInMs = durationInMs ?: throw Util.missingProperty("durationInMs",
                "durationInMs", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ReadEvent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("issueId")
        stringAdapter.toJson(writer, value.issueId)
        writer.name("articleId")
        // Unless the writer is set to serialize nulls, a null articleId or ticket is dropped from
        // the output along with its name.
        nullableStringAdapter.toJson(writer, value.articleId)
        writer.name("ticket")
        nullableTicketAdapter.toJson(writer, value.ticket)
        writer.name("origin")
        stringAdapter.toJson(writer, value.origin)
        writer.name("durationInMs")
        longAdapter.toJson(writer, value.durationInMs)
        writer.endObject()
    }

    /**
     * 31 is the length of "GeneratedJsonAdapter(ReadEvent)": 21 characters of prefix, 9 for the
     * name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("ReadEvent").append(')')
    }
}
