package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/**
 * Downloadable assets of an issue: the archive url and one image per page, in page order.
 */
@JsonClass(generateAdapter = true)
data class APIAssets(
    val url: String?,
    val images: List<APIPageContent>?
)
