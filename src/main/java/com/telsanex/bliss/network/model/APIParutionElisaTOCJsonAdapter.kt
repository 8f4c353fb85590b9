/*
 * Reads and writes an issue's table of contents. The object must carry a non-null "hash" string
 * and a non-null "toc" array, and any other key is skipped. fromJson accepts keys in any order and
 * checks for their presence only after the object closes; toJson writes the two keys in options
 * order.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class APIParutionElisaTOCJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIParutionElisaTOC>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hash", "toc")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "hash")

    /**
     * Typed non-null, unlike the nullable list adapters elsewhere. Each entry goes through Moshi's
     * APIPageInfo adapter, so a single entry lacking "page" fails the whole table.
     */
    private val listOfAPIPageInfoAdapter: JsonAdapter<List<APIPageInfo>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, APIPageInfo::class.java), emptySet(), "toc"
        )

    override fun toString(): String = "GeneratedJsonAdapter(APIParutionElisaTOC)"

    override fun fromJson(reader: JsonReader): APIParutionElisaTOC {
        var hash: String? = null
        var toc: List<APIPageInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> hash = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hash", "hash", reader)
                // An empty array is accepted and gives an empty table; only null or an absent key
                // is an error.
                1 -> toc = listOfAPIPageInfoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("toc", "toc", reader)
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
        return APIParutionElisaTOC(
            hash = hash ?: throw Util.missingProperty("hash", "hash", reader),
            toc = toc ?: throw Util.missingProperty("toc", "toc", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: APIParutionElisaTOC?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("hash")
        stringAdapter.toJson(writer, value_.hash)
        writer.name("toc")
        listOfAPIPageInfoAdapter.toJson(writer, value_.toc)
        writer.endObject()
    }
}
