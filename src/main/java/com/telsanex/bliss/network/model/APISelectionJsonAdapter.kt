/*
 * Converts APISelection values to and from JSON objects through Moshi. An adapter for each field
 * type is fetched once at construction and reused on every call. id and name share one String
 * adapter, and the two dates share one OffsetDateTime adapter. fromJson keeps each field in a
 * nullable local while it scans the object, then checks the required fields as it builds the
 * result. toJson writes all six keys in a fixed order.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.OffsetDateTime

internal class APISelectionJsonAdapter(moshi: Moshi) : JsonAdapter<APISelection>() {

    /**
     * fromJson's when branches rely on this index order: "id" is 0 and "articles" is 5. Reordering
     * these names without renumbering the branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "name", "title", "dateTo",
        "dateFrom", "articles"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "id"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(), "title"
    )

    /**
     * The given Moshi instance must be able to supply an OffsetDateTime adapter, or constructing
     * this adapter throws.
     */
    private val offsetDateTimeAdapter: JsonAdapter<OffsetDateTime> =
        moshi.adapter<OffsetDateTime>(
            OffsetDateTime::class.java,
            emptySet(), "dateTo"
        )

    private val nullableListOfAPINewsAdapter: JsonAdapter<List<APINews>?> = moshi.adapter<List<APINews>?>(
        Types.newParameterizedType(
            MutableList::class.java,
            APINews::class.java
        ),
        emptySet(), "articles"
    )

    public override fun toString(): String = "GeneratedJsonAdapter(" + "APISelection" + ")"

    public override fun fromJson(reader: JsonReader): APISelection {
        var id: String? = null
        var name: String? = null
        var title: String? = null
        var dateTo: OffsetDateTime? = null
        var dateFrom: OffsetDateTime? = null
        var articles: List<APINews>? = null
        reader.beginObject()
        // A key that appears twice overwrites the earlier value, because each branch simply
        // reassigns its local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                 // An explicit JSON null for a required field fails here at once. An absent key is
                 // caught later, after endObject.
                 0 -> id = stringAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("id", "id", reader)
                 1 -> name = stringAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("name", "name", reader)
                 // title accepts null and may also be absent. Either way it ends as null, with no
                 // exception.
                 2 -> title = nullableStringAdapter.fromJson(reader)
                 3 -> dateTo = offsetDateTimeAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("dateTo", "dateTo", reader)
                 4 -> dateFrom = offsetDateTimeAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("dateFrom", "dateFrom", reader)
                 5 -> articles = nullableListOfAPINewsAdapter.fromJson(reader)
                 -1 -> {
                     // Unknown name, skip it.
                     reader.skipName()
                     reader.skipValue()
                 }
            }
        }
        reader.endObject()
        // Any required field still null here never appeared, so it throws missing-property.
        // Arguments are checked in order, so an object holding only id and name fails on dateTo.
        return APISelection(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            title = title,
            dateTo = dateTo ?: throw Util.missingProperty("dateTo", "dateTo", reader),
            dateFrom = dateFrom ?: throw Util.missingProperty("dateFrom", "dateFrom",
                reader),
            articles = articles
        )
    }

    public override fun toJson(writer: JsonWriter, value: APISelection?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("dateTo")
        offsetDateTimeAdapter.toJson(writer, value.dateTo)
        writer.name("dateFrom")
        offsetDateTimeAdapter.toJson(writer, value.dateFrom)
        writer.name("articles")
        nullableListOfAPINewsAdapter.toJson(writer, value.articles)
        writer.endObject()
    }
}
