/*
 * A single named event with its timestamp and free-form property map; all three fields are
 * required and use dollar-prefixed JSON keys.
 */
package com.telsanex.avengers.analytics.mediarithmics.model

import unnamed.Json
import unnamed.JsonClass

@JsonClass(generateAdapter = true)
class NetworkEvent(
        @Json(name = "\$ts") val timestamp: Long,
        @Json(name = "\$event_name") val eventName: String,
        @Json(name = "\$properties") val properties: Map<String, Any?>)
