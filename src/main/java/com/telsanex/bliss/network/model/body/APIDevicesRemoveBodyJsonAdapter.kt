/*
 * Converts APIDevicesRemoveBody to and from a JSON object with an optional extraLoginData of any
 * shape and a required deviceToRemove string. It takes an adapter for Any and a String adapter
 * from the given Moshi once, then uses them for both reading and writing. fromJson reads members
 * in any order and skips unknown names, and it builds the body only when deviceToRemove was
 * present and not null. toJson writes extraLoginData and then deviceToRemove.
 */
package com.telsanex.bliss.network.model.body

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class APIDevicesRemoveBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIDevicesRemoveBody>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "extraLoginData", "deviceToRemove"
    )

    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "extraLoginData")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "deviceToRemove")

    override fun toString(): String = "GeneratedJsonAdapter(APIDevicesRemoveBody)"

    override fun fromJson(reader: JsonReader): APIDevicesRemoveBody {
        var extraLoginData: Any? = null
        var deviceToRemove: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // extraLoginData goes through the adapter for Any, so a JSON object here is read
                // back as a map, not as a typed value.
                0 -> extraLoginData = nullableAnyAdapter.fromJson(reader)
                // A null device throws immediately, while {"extraLoginData": {}} throws
                // missingProperty after the object ends.
                1 -> deviceToRemove = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceToRemove", "deviceToRemove", reader)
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
        return APIDevicesRemoveBody(
            extraLoginData = extraLoginData,
            deviceToRemove = deviceToRemove
                ?: throw Util.missingProperty("deviceToRemove", "deviceToRemove", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: APIDevicesRemoveBody?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("extraLoginData")
        nullableAnyAdapter.toJson(writer, value_.extraLoginData)
        writer.name("deviceToRemove")
        stringAdapter.toJson(writer, value_.deviceToRemove)
        writer.endObject()
    }
}
