/*
 * Converts APICatalogData to and from a JSON object with the keys brands and parutions, handing
 * each list to an element adapter from Moshi. Both properties are nullable and have no defaults.
 * fromJson therefore calls the constructor directly, and a missing key or a JSON null simply gives
 * null, with no mask or reflection involved.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class APICatalogDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APICatalogData>() {
    /**
     * Index 0 is brands and index 1 is parutions, matching the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("brands", "parutions")

    /**
     * Each brand element is parsed by the APIBrand adapter Moshi returns, so a brand without an id
     * or a name makes this fromJson throw as well.
     */
    private val nullableListOfAPIBrandAdapter: JsonAdapter<List<APIBrand>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, APIBrand::class.java),
                    emptySet(), "brands")

    private val nullableListOfAPILastIssueAdapter: JsonAdapter<List<APILastIssue>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, APILastIssue::class.java),
                    emptySet(), "parutions")

    override fun fromJson(reader: JsonReader): APICatalogData {
        var result: APICatalogData
        reader.beginObject()
        var brands: List<APIBrand>? = null
        var parutions: List<APILastIssue>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, so fields this type does not model are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> brands = nullableListOfAPIBrandAdapter.fromJson(reader)
                1 -> parutions = nullableListOfAPILastIssueAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // For example, {} gives APICatalogData(brands = null, parutions = null), and {"brands":[]}
        // gives an empty brand list with null parutions.
        result = APICatalogData(
                brands = brands,
                parutions = parutions
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value_: APICatalogData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes both keys in the order fromJson reads them, which keeps the round trip symmetric.
        writer.beginObject()
        writer.name("brands")
        nullableListOfAPIBrandAdapter.toJson(writer, value_.brands)
        writer.name("parutions")
        nullableListOfAPILastIssueAdapter.toJson(writer, value_.parutions)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(APICatalogData)"
    }
}
