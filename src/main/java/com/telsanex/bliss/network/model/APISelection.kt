package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime

/**
 * A dated selection of articles. Moshi needs an OffsetDateTime adapter registered for the dates.
 */
@JsonClass(generateAdapter = true)
data class APISelection(
    val id: String,
    val name: String,
    val title: String?,
    val dateTo: OffsetDateTime,
    val dateFrom: OffsetDateTime,
    val articles: List<APINews>?
)
