/*
 * Reads and writes APIDevice as a JSON object with the keys "deviceName" and "lastSeen". fromJson
 * collects both values, then builds the object either directly or, when "deviceName" was absent,
 * through the reflective defaults constructor, so that name takes its declared default of null.
 * The constructor lookup is cached in a volatile field shared by later calls.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

class APIDeviceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIDevice>() {
    private val options: JsonReader.Options = JsonReader.Options.of("deviceName",
            "lastSeen")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "lastSeen")

    @Volatile
    private var constructorRef: Constructor<APIDevice>? = null

    override fun toString(): String = "GeneratedJsonAdapter(APIDevice)"

    override fun fromJson(reader: JsonReader): APIDevice {
        var name: String? = null
        var lastSeen: String? = null
        // Bit 0 stands for name, the only parameter with a default; it is cleared once
        // "deviceName" is read, even when its value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                // lastSeen is required: a JSON null fails here, and an absent key fails after the
                // loop through missingProperty.
                1 -> lastSeen = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastSeen", "lastSeen",
                        reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"deviceName":"x","lastSeen":"y"} leaves mask0 at 0xfffffffe, so the
        // constructor is called directly; {"lastSeen":"y"} leaves it at -1, so the else branch
        // runs with bit 0 set.
        return if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            APIDevice(
                    name = name,
                    lastSeen = lastSeen ?: throw Util.missingProperty("lastSeen", "lastSeen", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<APIDevice> = this.constructorRef ?:
            APIDevice::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                    .also { this.constructorRef = it }
            // Passes name, lastSeen, mask0 and a null marker, matching the four parameter types
            // looked up above; a missing lastSeen throws before the call.
            localConstructor.newInstance(
                    name,
                    lastSeen ?: throw Util.missingProperty("lastSeen", "lastSeen", reader),
                    mask0,
                    null
            )
        }
    }

    /**
     * Always writes both keys; a null APIDevice is refused instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: APIDevice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceName")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("lastSeen")
        stringAdapter.toJson(writer, value_.lastSeen)
        writer.endObject()
    }
}
