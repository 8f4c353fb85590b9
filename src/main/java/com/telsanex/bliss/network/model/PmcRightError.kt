package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/**
 * An account error of the rights call: too many devices, or a message to show.
 */
@JsonClass(generateAdapter = true)
data class PmcRightError(
    val maxDeviceExcedeed: Boolean?,
    val message: String?
)
