/*
 * Response wrapper whose single data field holds the APILastData payload.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APILast(
    val data: APILastData,
)
