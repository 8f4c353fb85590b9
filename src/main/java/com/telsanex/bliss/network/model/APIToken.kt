package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/**
 * Reading ticket of one issue, as returned by client/ticket/byHash. Page, parution and article
 * calls take it in their path.
 */
@JsonClass(generateAdapter = true)
data class APIToken(
    val token: String
) {
    /** The same ticket, under the name the page loader reads. */
    val value: String get() = token
}
