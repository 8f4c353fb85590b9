/*
 * Converts APICatalog to and from JSON with the keys themes, data and selections. fromJson accepts
 * the keys in any order and skips unknown ones. data is the only required field: it fails both
 * when its value is JSON null and when the key never appears, while the two lists stay null if
 * absent. The data value is parsed by the APICatalogData adapter from Moshi, which in turn parses
 * the brand and issue lists.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class APICatalogJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APICatalog>() {
    /**
     * Index 0 is themes, 1 is data and 2 is selections, matching the branches of the when in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("themes", "data", "selections")

    private val nullableListOfAPICategoryAdapter: JsonAdapter<List<APICategory>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, APICategory::class.java),
                    emptySet(), "themes")

    /**
     * The adapter's declared type is non-null, yet fromJson still checks what it returns, so a
     * JSON null for data is reported as an error instead of being passed on.
     */
    private val aPICatalogDataAdapter: JsonAdapter<APICatalogData> = moshi.adapter(APICatalogData::class.java,
            emptySet(), "data")

    private val nullableListOfAPIMagSelectionAdapter: JsonAdapter<List<APIMagSelection>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, APIMagSelection::class.java),
                    emptySet(), "selections")

    override fun fromJson(reader: JsonReader): APICatalog {
        var result: APICatalog
        reader.beginObject()
        var themes: List<APICategory>? = null
        var data_: APICatalogData? = null
        var selections: List<APIMagSelection>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> themes = nullableListOfAPICategoryAdapter.fromJson(reader)
                1 -> {
                    data_ = aPICatalogDataAdapter.fromJson(reader)
                    // The error names the property data_ and the key data, so a failure points at
                    // the "data" key in the JSON.
                    if (data_ == null) {
                        throw Util.unexpectedNull("data_", "data", reader)
                    }
                }
                2 -> selections = nullableListOfAPIMagSelectionAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A body such as {"themes":[]} is read all the way through, then fails here with
        // missingProperty because data never appeared.
        result = APICatalog(
                themes = themes, data = data_
                        ?: throw Util.missingProperty("data_", "data", reader),
                selections = selections
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value_: APICatalog?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // data is written as a nested object through the APICatalogData adapter, between the two
        // lists, under the same keys fromJson reads.
        writer.beginObject()
        writer.name("themes")
        nullableListOfAPICategoryAdapter.toJson(writer, value_.themes)
        writer.name("data")
        aPICatalogDataAdapter.toJson(writer, value_.data)
        writer.name("selections")
        nullableListOfAPIMagSelectionAdapter.toJson(writer, value_.selections)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(APICatalog)"
    }
}
