package com.telsanex.bliss.network.model.body

import com.squareup.moshi.JsonClass

/**
 * Body of apps/getDeviceList that also removes one device from the account.
 */
@JsonClass(generateAdapter = true)
data class APIDevicesRemoveBody(
    val extraLoginData: Any?,
    val deviceToRemove: String
)
