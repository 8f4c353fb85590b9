package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/**
 * Short description of one article inside an issue, from article/inf.
 */
@JsonClass(generateAdapter = true)
data class APINewsInfo(
    val id: String,
    val title: String?,
    val page: Int?
)
