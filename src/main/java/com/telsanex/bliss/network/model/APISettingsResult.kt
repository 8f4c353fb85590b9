/*
 * Holds the decoded settings response: a required, non-null list of areas.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APISettingsResult(
    val area: List<ApiArea>
)
