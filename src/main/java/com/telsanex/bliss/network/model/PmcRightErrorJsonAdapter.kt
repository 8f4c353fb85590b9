/*
 * Converts PmcRightError to and from a JSON object whose two members, maxDeviceExcedeed and
 * message, are both optional. A boxed Boolean adapter and a String adapter come from the given
 * Moshi at construction and are reused for every call. fromJson skips names outside the two it
 * knows and never throws for a missing or null member. toJson writes both members in a fixed
 * order.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PmcRightErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PmcRightError>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("maxDeviceExcedeed", "message")

    /**
     * The object Boolean type is used so that a JSON null can be read as null; an adapter for the
     * primitive type would not accept a null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "maxDeviceExcedeed")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")

    override fun toString(): String = "GeneratedJsonAdapter(PmcRightError)"

    override fun fromJson(reader: JsonReader): PmcRightError {
        var maxDeviceExcedeed: Boolean? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Names must match exactly, including case; {"message": "m"} gives maxDeviceExcedeed
            // null and message m.
            when (reader.selectName(options)) {
                0 -> maxDeviceExcedeed = nullableBooleanAdapter.fromJson(reader)
                1 -> message = nullableStringAdapter.fromJson(reader)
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
        return PmcRightError(
            maxDeviceExcedeed = maxDeviceExcedeed,
            message = message
        )
    }

    override fun toJson(writer: JsonWriter, value_: PmcRightError?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("maxDeviceExcedeed")
        nullableBooleanAdapter.toJson(writer, value_.maxDeviceExcedeed)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
