package com.telsanex.bliss.network.model

import com.telsanex.data.model.magazine.Magazine
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDate

/**
 * Issue as returned by the API, parsed by a Moshi generated adapter. The JSON keys "hash",
 * "productId" and "pageFormatAvailable" fill id, storeProductId and availableFormat, and the last
 * two become null when missing. Moshi has no built-in LocalDate support, so it needs a LocalDate
 * adapter registered.
 */
@JsonClass(generateAdapter = true)
data class APIParutionElisa(
    @Json(name = "hash") val id: String,
    val cover: String?,
    val title: String,
    val titleUUID: String?,
    val brand: String?,
    val theme: String?,
    val numParution: Int,
    @Json(name = "productId") val storeProductId: String? = null,
    @Json(name = "pageFormatAvailable") val availableFormat: List<String>? = null,
    val periodicity: String?,
    val dateParution: LocalDate,
    val nbPages: Int,
    val ratio: Float?,
    val authProvider: String?,
    val availableForSale: Boolean,
    val lastUpload: String,
    val toc: List<APIPageInfo>?,
    val zip: List<PdfAPIPage>?,
    val assets: APIAssets?,
    val metadata: APIMetadata?
) {
    /** The id, under its JSON key. */
    val hash: String get() = id

    /** Maps this API issue to the local magazine model; the last two Magazine parameters keep their defaults. */
    fun toMagazine() = Magazine(
        id,
        brand,
        null,
        theme,
        null,
        titleUUID,
        title,
        numParution,
        nbPages,
        cover ?: "",
        availableForSale,
        dateParution,
        ratio ?: 1.0F,
        true,
        metadata?.isFree ?: false,
        availableFormat ?: emptyList(),
        false,
        0,
        true,
        false,
        null,
        null,
        -1L,
        storeProductId,
        periodicity,
        authProvider
    )
}
