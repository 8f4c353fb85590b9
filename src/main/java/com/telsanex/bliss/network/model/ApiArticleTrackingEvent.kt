package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/**
 * One reading of an article, sent to article/inc.
 */
@JsonClass(generateAdapter = true)
data class ApiArticleTrackingEvent(
    val hash: String,
    val articleId: String,
    val date: String
)
