/*
 * Converts APIAssets to and from JSON. fromJson reads url and images through nullable adapters,
 * and each image goes to whatever adapter Moshi provides for APIPageContent. toJson writes both
 * keys back in the same order. Neither field is required, so an empty object {} yields
 * APIAssets(null, null), and explicit nulls stay null.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Both field adapters are fetched from the Moshi instance once, at construction, and reused for
 * every read and write.
 */
class APIAssetsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIAssets>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "images")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    private val nullableListOfAPIPageContentAdapter: JsonAdapter<List<APIPageContent>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, APIPageContent::class.java),
            emptySet(), "images"
        )

    override fun toString(): String = "GeneratedJsonAdapter(APIAssets)"

    override fun fromJson(reader: JsonReader): APIAssets {
        var url: String? = null
        var images: List<APIPageContent>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = nullableStringAdapter.fromJson(reader)
                // images keeps the order of the JSON array; a repeated images key replaces the
                // earlier list.
                1 -> images = nullableListOfAPIPageContentAdapter.fromJson(reader)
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
        return APIAssets(
            url = url,
            images = images
        )
    }

    /**
     * Both keys are written even when their values are null, because the nullable adapters take
     * care of the null.
     */
    override fun toJson(writer: JsonWriter, value_: APIAssets?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("images")
        nullableListOfAPIPageContentAdapter.toJson(writer, value_.images)
        writer.endObject()
    }
}
