/*
 * Describes one theme read from JSON; "hexa" fills colorHex, "brands" fills brandsIds, and
 * isRegional defaults to false.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APICategory(
    val id: String,
    val title: String,
    val subtitle: String,
    val description: String,
    val visible: Boolean,
    val icon: String?,
    @Json(name = "hexa")
    val colorHex: String,
    @Json(name = "brands")
    val brandsIds: List<APIItem>?,
    val isRegional: Boolean? = false
)
