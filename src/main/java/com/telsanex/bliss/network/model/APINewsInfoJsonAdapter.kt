/*
 * Converts APINewsInfo to and from JSON. fromJson collects id, title and page in one pass,
 * accepting null or absence for title and page, and builds the object after the closing brace.
 * toJson writes the three keys in that order. Only id is required, so {"id":"a"} yields
 * APINewsInfo("a", null, null).
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class APINewsInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APINewsInfo>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "page")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Uses the boxed Int so that a missing or null page is kept as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "page")

    override fun toString(): String = "GeneratedJsonAdapter(APINewsInfo)"

    override fun fromJson(reader: JsonReader): APINewsInfo {
        var id: String? = null
        var title: String? = null
        var page: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null id fails here at once with unexpectedNull, unlike an absent id,
                // which is caught only after endObject.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                // A page value that is not an int fails inside the int adapter instead of being
                // skipped.
                2 -> page = nullableIntAdapter.fromJson(reader)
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
        return APINewsInfo(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title,
            page = page
        )
    }

    /**
     * title and page go through nullable adapters, so null fields are written as JSON nulls or
     * dropped, as the writer's serializeNulls setting decides.
     */
    override fun toJson(writer: JsonWriter, value_: APINewsInfo?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("page")
        nullableIntAdapter.toJson(writer, value_.page)
        writer.endObject()
    }
}
