/*
 * Converts Ticket to and from a JSON object with two required string keys, token and uuid. Both
 * keys share a single String adapter resolved from Moshi at construction.
 */
package com.telsanex.reader.tracking.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TicketJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Ticket>() {
    /**
     * Index 0 is token and index 1 is uuid, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token", "uuid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "token")

    /**
     * Explicit null throws immediately, a missing key throws after the object ends, and unknown
     * keys are skipped. For example, {"token":"t"} fails with missingProperty for uuid.
     */
    override fun fromJson(reader: JsonReader): Ticket {
        var token: String? = null
        var uuid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                    "token", reader)
                1 -> uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid",
                    "uuid", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Ticket(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            uuid = uuid ?: throw Util.missingProperty("uuid", "uuid", reader)
        )
    }

    /**
     * Writing a null Ticket throws unless the adapter is wrapped with nullSafe, as the message
     * says.
     */
    override fun toJson(writer: JsonWriter, value: Ticket?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("uuid")
        stringAdapter.toJson(writer, value.uuid)
        writer.endObject()
    }

    /**
     * 28 is the length of "GeneratedJsonAdapter(Ticket)": a 21-character prefix, 6 for the name
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Ticket").append(')')
    }
}
