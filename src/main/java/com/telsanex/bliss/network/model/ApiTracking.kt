package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/**
 * A batch of reading events posted to the tracking endpoints.
 */
@JsonClass(generateAdapter = true)
data class ApiTracking<T>(
    val events: List<T>
)
