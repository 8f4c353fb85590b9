package com.telsanex.bliss.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDate

/**
 * Catalog entry of one issue (v2/catalogApps/parution). The JSON keys "hash" and "productId" fill
 * id and storeProductId. Moshi needs a LocalDate adapter registered for dateParution.
 */
@JsonClass(generateAdapter = true)
data class APIParutionCatalogElisa(
    @Json(name = "hash") val id: String,
    val title: String,
    val titleUUID: String?,
    val cover: String?,
    val numParution: Int,
    val dateParution: LocalDate,
    val nbPages: Int,
    val availableForSale: Boolean,
    @Json(name = "productId") val storeProductId: String?,
    val siblings: List<APISibling>?
)
