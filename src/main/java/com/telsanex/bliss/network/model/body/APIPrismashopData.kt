package com.telsanex.bliss.network.model.body

import com.squareup.moshi.JsonClass

/**
 * Shop credentials sent with the receipts, so that the server can add the shop's rights.
 */
@JsonClass(generateAdapter = true)
data class APIPrismashopData(
    val email: String,
    val password: String
)
