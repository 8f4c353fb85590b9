package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/**
 * A store product sold by the app (apps/productId): its store id and what it sells, "issue" or
 * "subscription".
 */
@JsonClass(generateAdapter = true)
data class APIProduct(
    val productId: String,
    val type: String?
)
