/*
 * One app-visit payload bundling events, user identifier maps and device info; type defaults to
 * "APP_VISIT" and session status to "IN_SESSION", and callers can override both.
 */
package com.telsanex.avengers.analytics.mediarithmics.model

import unnamed.Json
import unnamed.JsonClass

@JsonClass(generateAdapter = true)
class TrackingActivity(
    @Json(name = "\$ts") val timestamp: Long,
    @Json(name = "\$type") val type: String = "APP_VISIT",
    @Json(name = "\$app_id") val appId: String,
    @Json(name = "\$session_status") val sessionStatus: String = "IN_SESSION",
    @Json(name = "\$events") val events: List<NetworkEvent>,
    @Json(name = "\$user_identifiers") val userInfo: List<Map<String,String>>,
    @Json(name = "\$user_agent_info") val deviceInfo: DeviceInfo
)
