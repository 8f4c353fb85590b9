/*
 * Maps APIStoreData to and from a JSON object with one required key, "brands". That key holds an
 * array of APIBrand items, converted by a list adapter that Moshi builds from the element type
 * once at construction.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class APIStoreDataJsonAdapter(moshi: Moshi) : JsonAdapter<APIStoreData>() {

    private val options: JsonReader.Options = JsonReader.Options.of("brands")

    private val listOfAPIBrandAdapter: JsonAdapter<List<APIBrand>> = moshi.adapter<List<APIBrand>>(
        Types.newParameterizedType(
            MutableList::class.java,
            APIBrand::class.java
        ), emptySet(),
        "brands"
    )

    public override fun toString(): String = "GeneratedJsonAdapter(" + "APIStoreData" + ")"

    public override fun fromJson(reader: JsonReader): APIStoreData {
        var brands: List<APIBrand>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for brands throws at once, while an empty array yields an empty
                // list.
                0 -> brands = listOfAPIBrandAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "brands",
                    "brands", reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with no brands key, such as {}, leaves brands null and throws missing-property
        // here.
        return APIStoreData(
            brands = brands ?: throw Util.missingProperty("brands", "brands", reader)
        )
    }

    /**
     * A null APIStoreData cannot be written directly; a caller that needs that must wrap this
     * adapter with nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value: APIStoreData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("brands")
        listOfAPIBrandAdapter.toJson(writer, value.brands)
        writer.endObject()
    }
}
