/*
 * Converts APITitleTag to and from JSON through Moshi's streaming reader and writer. The
 * constructor asks the given Moshi once for one adapter per field type, and fromJson and toJson
 * route each field through those adapters. fromJson reads names in any order into local variables.
 * It throws on a null tagRank as soon as that value is read, but on a missing tagRank only after
 * the whole object. toJson always writes the three names in the fixed order tagRank, tagName,
 * tagTitles.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class APITitleTagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APITitleTag>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tagRank", "tagName", "tagTitles"
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "tagRank")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "tagName")

    /**
     * Elements of tagTitles are read with Moshi's adapter for Any, so an array such as ["a", 2]
     * comes back as a list holding a String and the Double 2.0, and nested objects come back as
     * maps.
     */
    private val nullableListOfAnyAdapter: JsonAdapter<List<*>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Types.subtypeOf(Any::class.java)),
            emptySet(), "tagTitles"
        )

    override fun toString(): String = "GeneratedJsonAdapter(APITitleTag)"

    override fun fromJson(reader: JsonReader): APITitleTag {
        var tagRank: Int? = null
        var tagName: String? = null
        var tagTitles: List<*>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a name repeats, the later value replaces the earlier one; tagName and tagTitles
            // may be absent or null and then stay null.
            when (reader.selectName(options)) {
                0 -> tagRank = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tagRank", "tagRank", reader)
                1 -> tagName = nullableStringAdapter.fromJson(reader)
                2 -> tagTitles = nullableListOfAnyAdapter.fromJson(reader)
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
        return APITitleTag(
            tagRank = tagRank ?: throw Util.missingProperty("tagRank", "tagRank", reader),
            tagName = tagName,
            tagTitles = tagTitles
        )
    }

    override fun toJson(writer: JsonWriter, value_: APITitleTag?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("tagRank")
        intAdapter.toJson(writer, value_.tagRank)
        writer.name("tagName")
        nullableStringAdapter.toJson(writer, value_.tagName)
        writer.name("tagTitles")
        nullableListOfAnyAdapter.toJson(writer, value_.tagTitles)
        writer.endObject()
    }
}
