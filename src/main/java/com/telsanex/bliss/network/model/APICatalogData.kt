/*
 * Pairs an optional list of brands with an optional list of latest issues.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APICatalogData(
    val brands: List<APIBrand>?,
    val parutions: List<APILastIssue>?
)
