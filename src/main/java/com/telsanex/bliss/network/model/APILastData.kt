/*
 * Holds the issue list, stored under the JSON key "parutions".
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APILastData(
    @Json(name = "parutions") val issues: List<APILastIssue>,
)
