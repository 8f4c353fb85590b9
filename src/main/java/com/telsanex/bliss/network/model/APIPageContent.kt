package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/**
 * One page (or asset image) of an issue: the address of its file.
 */
@JsonClass(generateAdapter = true)
data class APIPageContent(
    val url: String
)
