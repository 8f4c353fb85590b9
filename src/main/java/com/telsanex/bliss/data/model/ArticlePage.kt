package com.telsanex.bliss.data.model

import com.squareup.moshi.JsonClass

/** An article on a page: its reference, its id and its picture, if any. */
@JsonClass(generateAdapter = true)
data class ArticlePage(val refId: String, val articleId: String, val urlImage: String?)
