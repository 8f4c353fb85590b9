/*
 * Response model holding a single string id, read from JSON key "id".
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APIItem(
    val id: String,
)
