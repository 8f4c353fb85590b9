/*
 * Holds one parution of a title as received from the network, with Moshi generating its JSON
 * adapter; nullable fields may be absent from the JSON, and siblings becomes an empty list when
 * its key is missing.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDate

@JsonClass(generateAdapter = true)
data class APITitleParution(
    val hash: String,
    val cover: String,
    val numParution: Int,
    val numParutionInt: Int,
    val dateParution: LocalDate,
    val availableForSale: Boolean,
    val nbPages: Int,
    val ratio: Float,
    val lastUpload: String,
    val theme: String?,
    val brand: String?,
    val metadata: APIMetadata?,
    @Json(name = "productId") val storeProductId: String?,
    val periodicity: String?,
    val siblings: List<APISibling>? = emptyList()
)
