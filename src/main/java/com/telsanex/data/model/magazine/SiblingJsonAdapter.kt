/*
 * Converts Sibling to and from a JSON object with the keys hash, title, titleUUID, dateParution
 * and default. Each key is read or written by a delegate adapter taken from the Moshi instance
 * when the adapter is built. The constructor therefore fails if that instance cannot supply any of
 * them. In fromJson, values go into local nullable slots, and the object is built only after the
 * whole JSON object has been consumed.
 */
package com.telsanex.data.model.magazine

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.LocalDate

class SiblingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Sibling>() {
    /**
     * The index of each name here is the case number that selectName returns in fromJson, so
     * reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hash", "title", "titleUUID",
        "dateParution", "default")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "hash")

    /**
     * Moshi has no built-in LocalDate adapter, so the Moshi passed in must have one registered or
     * this lookup throws during construction.
     */
    private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
        emptySet(), "dateParution")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "default")

    /**
     * An explicit JSON null for any key throws unexpectedNull at once. A key that never appears
     * throws missingProperty only after the object ends. If a key repeats, the last value wins.
     * For example, {"hash":"h","title":"t","titleUUID":"u","dateParution":…,"default":true,"x":1}
     * skips x and yields a Sibling.
     */
    override fun fromJson(reader: JsonReader): Sibling {
        var hash: String? = null
        var title: String? = null
        var titleUUID: String? = null
        var dateParution: LocalDate? = null
        var default: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> hash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hash",
                    "hash", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "title", reader)
                2 -> titleUUID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "titleUUID", "titleUUID", reader)
                3 -> dateParution = localDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "dateParution", "dateParution", reader)
                4 -> default = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "default", "default", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This call comes before the required-field checks, so a malformed object fails on
        // structure before any missing-property error is raised.
        reader.endObject()
        return Sibling(
            hash = hash ?: throw Util.missingProperty("hash", "hash", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            titleUUID = titleUUID ?: throw Util.missingProperty("titleUUID", "titleUUID", reader),
            dateParution = dateParution ?: throw Util.missingProperty("dateParution",
                "dateParution", reader),
            default = default ?: throw Util.missingProperty("default", "default", reader)
        )
    }

    /**
     * Keys are written in the fixed declaration order, whatever order they had when parsed.
     */
    override fun toJson(writer: JsonWriter, value: Sibling?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hash")
        stringAdapter.toJson(writer, value.hash)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("titleUUID")
        stringAdapter.toJson(writer, value.titleUUID)
        writer.name("dateParution")
        localDateAdapter.toJson(writer, value.dateParution)
        writer.name("default")
        booleanAdapter.toJson(writer, value.default)
        writer.endObject()
    }

    /**
     * The capacity of 29 is the exact length of "GeneratedJsonAdapter(Sibling)": 21 characters of
     * prefix, 7 for the name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Sibling").append(')')
    }
}
