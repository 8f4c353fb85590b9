/*
 * Converts ArticlePageInfo to and from JSON with Moshi. fromJson walks the object once, matches
 * each key against options by index, and hands each value to its field adapter. It builds the
 * object only after endObject. toJson writes page, items and tags in that fixed order, using the
 * same adapters.
 */
package com.telsanex.bliss.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/** Reads and writes ArticlePageInfo; page and items are required, tags may be null or absent. */
class ArticlePageInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ArticlePageInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("page", "items", "tags")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "page")

    private val itemsAdapter: JsonAdapter<List<ArticlePage>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ArticlePage::class.java), emptySet(), "items")

    private val tagsAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tags")

    override fun fromJson(reader: JsonReader): ArticlePageInfo {
        var page: Int? = null
        var items: List<ArticlePage>? = null
        var tags: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for page or items fails at once with unexpectedNull, while a
                // missing key fails only after the loop with missingProperty; if a key repeats,
                // the last value wins.
                0 -> page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
                1 -> items = itemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                2 -> tags = tagsAdapter.fromJson(reader)
                -1 -> {
                    // A key outside options is skipped together with its whole value, nested or
                    // not, so extra server fields do not break the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ArticlePageInfo(
            page = page ?: throw Util.missingProperty("page", "page", reader),
            items = items ?: throw Util.missingProperty("items", "items", reader),
            tags = tags,
        )
    }

    override fun toJson(writer: JsonWriter, value: ArticlePageInfo?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("page")
        intAdapter.toJson(writer, value.page)
        writer.name("items")
        itemsAdapter.toJson(writer, value.items)
        writer.name("tags")
        // tags is written even when null, through the nullable list adapter.
        tagsAdapter.toJson(writer, value.tags)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ArticlePageInfo)"
}
