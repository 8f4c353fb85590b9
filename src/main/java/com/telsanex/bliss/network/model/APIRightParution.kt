package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/**
 * One issue the user may read, with the kind of right ("purchase", "subscription", "free") and
 * the store product that gave it.
 */
@JsonClass(generateAdapter = true)
data class APIRightParution(
    val hash: String,
    val type: String,
    val productId: String?
)
