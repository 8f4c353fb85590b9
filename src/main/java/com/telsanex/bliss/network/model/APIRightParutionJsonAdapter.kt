/*
 * Reads and writes one reading right. "hash" and "type" are required non-null strings, and
 * "productId" is optional. One pass fills nullable locals: a JSON null in a required key throws at
 * that key, and a missing required key throws after endObject, with hash checked before type.
 * toJson writes the three keys in options order.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class APIRightParutionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIRightParution>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hash", "type", "productId")

    /**
     * Shared by hash and type, both required.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "hash")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "productId")

    override fun toString(): String = "GeneratedJsonAdapter(APIRightParution)"

    override fun fromJson(reader: JsonReader): APIRightParution {
        var hash: String? = null
        var type: String? = null
        var productId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> hash = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hash", "hash", reader)
                // type is stored as any string; values other than "purchase", "subscription" and
                // "free" are not rejected here.
                1 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                // Absent and null productId both give null.
                2 -> productId = nullableStringAdapter.fromJson(reader)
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
        return APIRightParution(
            hash = hash ?: throw Util.missingProperty("hash", "hash", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            productId = productId
        )
    }

    /**
     * A null right needs nullSafe. A null productId goes to the writer, which writes null or drops
     * the pair depending on serializeNulls.
     */
    override fun toJson(writer: JsonWriter, value_: APIRightParution?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("hash")
        stringAdapter.toJson(writer, value_.hash)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("productId")
        nullableStringAdapter.toJson(writer, value_.productId)
        writer.endObject()
    }
}
