/*
 * Device and agent fields for a tracking payload, mapped to dollar-prefixed JSON keys; only the
 * carrier may be null, and agent type defaults to "MOBILE_APP".
 */
package com.telsanex.avengers.analytics.mediarithmics.model

import unnamed.Json
import unnamed.JsonClass

@JsonClass(generateAdapter = true)
class DeviceInfo(
    @Json(name = "\$os_version") val osVersion: String,
    @Json(name = "\$os_family") val osFamily: String,
    @Json(name = "\$model") val model: String,
    @Json(name = "\$carrier") val networkProvider: String?,
    @Json(name = "\$brand") val brand: String,
    @Json(name = "\$agent_type") val type: String = "MOBILE_APP"
)
