/*
 * Describes one title: its id read from "titreUUID", a required name and tags, a position
 * defaulting to 0, and an optional excluded list.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class APIMonoBrandTitle(
    @Json(name = "titreUUID")
    val id: String,
    val name: String,
    val position: Int? = 0,
    val tags: List<APITitleTag>,
    val excluded: List<String>?
)
