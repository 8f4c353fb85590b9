/*
 * Converts PdfAPIPage to and from a JSON object in which page is a required integer and urlPdf an
 * optional string. An int adapter and a nullable String adapter are taken once from the given
 * Moshi and reused in both directions. fromJson accepts members in any order, skips unknown ones
 * and checks that page was present only after the object ends. toJson writes page and then urlPdf.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PdfAPIPageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PdfAPIPage>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("page", "urlPdf")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "page")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "urlPdf")

    override fun toString(): String = "GeneratedJsonAdapter(PdfAPIPage)"

    override fun fromJson(reader: JsonReader): PdfAPIPage {
        var page: Int? = null
        var urlPdf: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // page must be a non-null number, so {"urlPdf": null} fails with missingProperty for
            // page, while {"page": 3} gives page 3 with urlPdf null.
            when (reader.selectName(options)) {
                0 -> page = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("page", "page", reader)
                1 -> urlPdf = nullableStringAdapter.fromJson(reader)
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
        return PdfAPIPage(
            page = page ?: throw Util.missingProperty("page", "page", reader),
            urlPdf = urlPdf
        )
    }

    override fun toJson(writer: JsonWriter, value_: PdfAPIPage?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // urlPdf is passed to the writer even when null, so a page without a PDF is written with a
        // null value for it.
        writer.beginObject()
        writer.name("page")
        intAdapter.toJson(writer, value_.page)
        writer.name("urlPdf")
        nullableStringAdapter.toJson(writer, value_.urlPdf)
        writer.endObject()
    }
}
