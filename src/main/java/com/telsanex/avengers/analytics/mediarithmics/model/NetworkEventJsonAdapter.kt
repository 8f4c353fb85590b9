/*
 * Converts NetworkEvent to and from a JSON object with Moshi. fromJson stores each recognised key
 * in a nullable local and skips unknown ones. Once the object closes, it passes all three values
 * to the constructor. No field has a default, so there is no bitmask or reflective constructor,
 * and any absent key throws missingProperty. toJson writes the three keys in a fixed order.
 */
package com.telsanex.avengers.analytics.mediarithmics.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import unnamed.JsonWriter
import unnamed.Moshi
import unnamed.Types
import unnamed.Util

class NetworkEventJsonAdapter(moshi: Moshi) : JsonAdapter<NetworkEvent>() {
    /**
     * selectName returns the index in this list (0 timestamp, 1 event name, 2 properties),
     * matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("\$ts", "\$event_name",
            "\$properties")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "timestamp")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "eventName")

    /**
     * Requested with a parameterized Map<String, Any> type, so values are read and written by
     * whatever adapter Moshi supplies for Any.
     */
    private val mapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "properties")

    override fun fromJson(reader: JsonReader): NetworkEvent {
        var timestamp: Long? = null
        var eventName: String? = null
        var properties: Map<String, Any?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null is rejected for every field here; a repeated key keeps the
                    // last value.
                    timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
                            "\$ts", reader)
                }
                1 -> {
                    eventName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventName",
                            "\$event_name", reader)
                }
                2 -> {
                    properties = mapOfStringNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("properties",
                            "\$properties", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each missing key reports both its Kotlin and JSON names; for example, an absent "$ts"
        // reports timestamp and "$ts".
        @Suppress("UNCHECKED_CAST")
        return NetworkEvent(
                timestamp = timestamp ?: throw Util.missingProperty("timestamp", "\$ts", reader),
                eventName = eventName ?: throw Util.missingProperty("eventName", "\$event_name", reader),
                properties = properties ?: throw Util.missingProperty("properties", "\$properties", reader)
        )
    }

    /**
     * Keys are written as $ts, $event_name, $properties, whatever order they were read in.
     */
    override fun toJson(writer: JsonWriter, value_: NetworkEvent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("\$ts")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("\$event_name")
        stringAdapter.toJson(writer, value_.eventName)
        writer.name("\$properties")
        mapOfStringNullableAnyAdapter.toJson(writer, value_.properties)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 34 is exactly the length of "GeneratedJsonAdapter(NetworkEvent)": 20 + 1 + 12 +
        // 1.
        return buildString(34) {
            append("GeneratedJsonAdapter")
            append('(')
            append("NetworkEvent")
            append(')')
        }
    }
}
