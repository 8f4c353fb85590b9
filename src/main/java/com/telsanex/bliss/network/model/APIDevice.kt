/*
 * Device entry whose name defaults to null and is read from "deviceName".
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APIDevice(
        @Json(name = "deviceName") val name: String? = null,
        val lastSeen: String

)
