/*
 * Reads and writes APIDevices as a JSON object with the keys "deletable", "dateNextDelete" and
 * "devices". fromJson collects each value by its index in options, skips unknown keys, and calls
 * the constructor directly, because no parameter has a default, so no mask or reflection is
 * needed. The device map goes through a Map<String, APIDevice> adapter obtained from Moshi.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class APIDevicesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIDevices>() {
    private val options: JsonReader.Options = JsonReader.Options.of("deletable",
            "dateNextDelete", "devices")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "deletable")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "dateNextDelete")

    private val mapOfStringAPIDeviceAdapter: JsonAdapter<Map<String, APIDevice>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    APIDevice::class.java), emptySet(), "devices")

    override fun toString(): String = "GeneratedJsonAdapter(APIDevices)"

    override fun fromJson(reader: JsonReader): APIDevices {
        var deletable: Boolean? = null
        var dateNextDelete: String? = null
        var devices: Map<String, APIDevice>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // deletable and devices are required: a JSON null fails here with unexpectedNull,
                // and an absent key fails after the loop with missingProperty.
                0 -> deletable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deletable",
                        "deletable", reader)

                // dateNextDelete may be null or absent; either way it stays null without an error.
                1 -> dateNextDelete = nullableStringAdapter.fromJson(reader)
                2 -> devices = mapOfStringAPIDeviceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("devices",
                        "devices", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return APIDevices(
                deletable = deletable ?: throw Util.missingProperty("deletable", "deletable", reader),
                dateNextDelete = dateNextDelete,
                devices = devices ?: throw Util.missingProperty("devices", "devices", reader)
        )
    }

    /**
     * Writes the three keys in the same order as options; a null value is refused instead of being
     * written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: APIDevices?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deletable")
        booleanAdapter.toJson(writer, value_.deletable)
        writer.name("dateNextDelete")
        nullableStringAdapter.toJson(writer, value_.dateNextDelete)
        writer.name("devices")
        mapOfStringAPIDeviceAdapter.toJson(writer, value_.devices)
        writer.endObject()
    }
}
