package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/**
 * One opening of an issue, sent to parution/inc.
 */
@JsonClass(generateAdapter = true)
data class ApiIssueTrackingEvent(
    val hash: String,
    val date: String
)
