/*
 * Reads and writes a store product. "productId" is required and non-null, "type" is optional and
 * kept as any string or null, and unknown keys are skipped. Parsing fills locals in one pass and
 * checks productId only after the object ends; writing emits both keys in options order.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class APIProductJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIProduct>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("productId", "type")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "productId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")

    override fun toString(): String = "GeneratedJsonAdapter(APIProduct)"

    override fun fromJson(reader: JsonReader): APIProduct {
        var productId: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> productId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("productId", "productId", reader)
                // The value is not checked, so a type other than "issue" or "subscription" passes
                // through unchanged.
                1 -> type = nullableStringAdapter.fromJson(reader)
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
        return APIProduct(
            productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
            type = type
        )
    }

    /**
     * Rejects a null product unless the adapter is wrapped with nullSafe. A null type goes to the
     * writer, which writes null or drops the pair depending on serializeNulls.
     */
    override fun toJson(writer: JsonWriter, value_: APIProduct?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("productId")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
