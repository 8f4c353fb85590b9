package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/**
 * The PDF file of one page; urlPdf is null when the page has no PDF.
 */
@JsonClass(generateAdapter = true)
data class PdfAPIPage(
    val page: Int,
    val urlPdf: String?
)
