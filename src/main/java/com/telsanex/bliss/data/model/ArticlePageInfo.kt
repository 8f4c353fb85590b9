package com.telsanex.bliss.data.model

import com.squareup.moshi.JsonClass

/** One page of an issue's table of contents: its number, the articles on it and its tags. */
@JsonClass(generateAdapter = true)
data class ArticlePageInfo(val page: Int, val items: List<ArticlePage>, val tags: List<String>?)
