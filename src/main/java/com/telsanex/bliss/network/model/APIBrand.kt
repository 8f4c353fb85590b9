/*
 * Holds one brand read from JSON; the "parutions" key fills parutionsIds, and parutionsIds and
 * position have defaults.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APIBrand(
    val id: String,
    val name: String,
    val description: String?,
    val logo: String?,
    @Json(name = "parutions")
    val parutionsIds: List<APIItem>? = null,
    val titres: List<String>?,
    val position: Int? = 0
)
