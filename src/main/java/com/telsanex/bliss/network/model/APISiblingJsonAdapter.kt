/*
 * Converts APISibling values to and from JSON objects with five keys, all of which must be present
 * and non-null. One String adapter serves hash, title and titleUUID. A LocalDate adapter handles
 * dateParution and a Boolean adapter handles default, and all three are fetched from Moshi once at
 * construction. fromJson gathers values in nullable locals during the scan and checks them only
 * after the whole object is consumed. toJson writes the keys in the same fixed order.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.LocalDate

internal class APISiblingJsonAdapter(moshi: Moshi) : JsonAdapter<APISibling>() {

    /**
     * These positions must match fromJson's when branches: "dateParution" is 3 and "default" is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hash", "title", "titleUUID",
        "dateParution", "default")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "hash")

    /**
     * The given Moshi instance must provide a LocalDate adapter, or constructing this adapter
     * throws.
     */
    private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter<LocalDate>(
        LocalDate::class.java,
        emptySet(), "dateParution")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "default")

    public override fun toString(): String = "GeneratedJsonAdapter(" + "APISibling" + ")"

    public override fun fromJson(reader: JsonReader): APISibling {
        var hash: String? = null
        var title: String? = null
        var titleUUID: String? = null
        var dateParution: LocalDate? = null
        // The local is named isDefault, while the JSON key and the constructor property stay
        // "default".
        var isDefault: Boolean? = null
        reader.beginObject()
        // Unknown keys are skipped together with their whole value, nested objects included. A
        // repeated known key keeps its last value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                 0 -> hash = stringAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("hash", "hash", reader)
                 1 -> title = stringAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("title", "title", reader)
                 2 -> titleUUID = stringAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("titleUUID", "titleUUID", reader)
                 3 -> dateParution = localDateAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("dateParution", "dateParution", reader)
                 4 -> isDefault = booleanAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("default", "default", reader)
                 -1 -> {
                     // Unknown name, skip it.
                     reader.skipName()
                     reader.skipValue()
                 }
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so an object lacking both title and default
        // reports title.
        return APISibling(
            hash = hash ?: throw Util.missingProperty("hash", "hash", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            titleUUID = titleUUID ?: throw Util.missingProperty("titleUUID", "titleUUID",
                reader),
            dateParution = dateParution ?: throw Util.missingProperty("dateParution",
                "dateParution", reader),
            default = isDefault ?: throw Util.missingProperty("default", "default",
                reader)
        )
    }

    /**
     * No field checks run on this path, since every property is non-null by type, and all five
     * keys are written every time.
     */
    public override fun toJson(writer: JsonWriter, value: APISibling?) {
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
}
