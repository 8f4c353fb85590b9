/*
 * Converts a generic ApiTracking batch to and from a JSON object holding one required array,
 * events, whose elements go through the adapter Moshi supplies for the type argument. The
 * constructor first checks the type arguments and then builds a List adapter from them. fromJson
 * and toJson hand the whole array to that List adapter.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

/**
 * ApiTracking is generic, so Moshi builds this adapter with the type argument of the requested
 * type (types[0] is T).
 */
class ApiTrackingJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>
) : JsonAdapter<ApiTracking<T>>() {
    /**
     * Init blocks and property initializers run in declaration order, so this check runs before
     * listOfTAdapter reads types[0]; with zero type arguments the caller gets this message instead
     * of an index error.
     */
    init {
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("events")

    /**
     * For ApiTracking<ApiArticleTrackingEvent>, types[0] is ApiArticleTrackingEvent, so this
     * becomes the adapter for List<ApiArticleTrackingEvent>.
     */
    private val listOfTAdapter: JsonAdapter<List<T>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, types[0]), emptySet(), "events")

    override fun toString(): String = "GeneratedJsonAdapter(ApiTracking)"

    override fun fromJson(reader: JsonReader): ApiTracking<T> {
        var events: List<T>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> events = listOfTAdapter.fromJson(reader) ?: throw Util.unexpectedNull("events", "events", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiTracking(
            events = events ?: throw Util.missingProperty("events", "events", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApiTracking<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("events")
        listOfTAdapter.toJson(writer, value_.events)
        writer.endObject()
    }
}
