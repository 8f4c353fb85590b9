/*
 * A catalog made of optional themes and selections around a required data object.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APICatalog(
    val themes: List<APICategory>?,
    val data: APICatalogData,
    val selections: List<APIMagSelection>?
)
