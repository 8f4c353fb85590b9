package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/**
 * One article from article/getArticles, with the issue it was published in.
 */
@JsonClass(generateAdapter = true)
data class APINews(
    val id: String,
    val title: String?,
    val publication: APIParutionElisa?,
    val issueInfo: APINewsInfo?
)
