package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/**
 * One table-of-contents entry: the page it starts on, its title and its article, if any.
 */
@JsonClass(generateAdapter = true)
data class APIPageInfo(
    val page: Int,
    val title: String?,
    val articleId: String?
)
