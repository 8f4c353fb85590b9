/*
 * Converts APIDevicesQueryBody to and from a JSON object with one optional member, extraLoginData,
 * whose value may be any JSON. The value is handed to Moshi's adapter for Any, obtained once at
 * construction. fromJson skips every other name and returns a body with null data when the member
 * is absent or null. toJson always writes the single member.
 */
package com.telsanex.bliss.network.model.body

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class APIDevicesQueryBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIDevicesQueryBody>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("extraLoginData")

    /**
     * Reading through this adapter yields plain maps, lists, strings, Doubles or Booleans, while
     * writing picks an adapter from the runtime class of the stored value.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "extraLoginData")

    override fun toString(): String = "GeneratedJsonAdapter(APIDevicesQueryBody)"

    override fun fromJson(reader: JsonReader): APIDevicesQueryBody {
        var extraLoginData: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> extraLoginData = nullableAnyAdapter.fromJson(reader)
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
        return APIDevicesQueryBody(
            extraLoginData = extraLoginData
        )
    }

    override fun toJson(writer: JsonWriter, value_: APIDevicesQueryBody?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("extraLoginData")
        nullableAnyAdapter.toJson(writer, value_.extraLoginData)
        writer.endObject()
    }
}
