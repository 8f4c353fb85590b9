/*
 * Holds a tag rank, an optional name and an untyped optional title list, with a Moshi-generated
 * JSON adapter.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class APITitleTag(
    val tagRank: Int,
    val tagName: String?,
    val tagTitles: List<*>?)
