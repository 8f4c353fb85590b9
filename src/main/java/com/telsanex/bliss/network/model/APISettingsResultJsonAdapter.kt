/*
 * Reads and writes the single-key JSON object behind APISettingsResult. Its "area" key holds a
 * list of ApiArea items, converted by a list adapter that Moshi builds from the element type.
 * fromJson requires the key to be present and non-null, and toJson always writes it.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class APISettingsResultJsonAdapter(moshi: Moshi) : JsonAdapter<APISettingsResult>() {

    private val options: JsonReader.Options = JsonReader.Options.of("area")

    private val listOfApiAreaAdapter: JsonAdapter<List<ApiArea>> = moshi.adapter<List<ApiArea>>(
        Types.newParameterizedType(
            MutableList::class.java,
            ApiArea::class.java
        ),
        emptySet(), "area"
    )

    public override fun toString(): String = "GeneratedJsonAdapter(" + "APISettingsResult" + ")"

    public override fun fromJson(reader: JsonReader): APISettingsResult {
        var area: List<ApiArea>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null for area fails immediately. An empty array is accepted and yields an
                // empty list.
                0 -> area = listOfApiAreaAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("area", "area", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If area is still null here, the key never appeared, for example in {} or {"other":1}.
        // That case throws missing-property.
        return APISettingsResult(
            area = area ?: throw Util.missingProperty("area", "area", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: APISettingsResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("area")
        listOfApiAreaAdapter.toJson(writer, value.area)
        writer.endObject()
    }
}
