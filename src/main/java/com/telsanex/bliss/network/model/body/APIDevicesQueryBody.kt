package com.telsanex.bliss.network.model.body

import com.squareup.moshi.JsonClass

/**
 * Body of apps/getDeviceList: the account's auth payload.
 */
@JsonClass(generateAdapter = true)
data class APIDevicesQueryBody(
    val extraLoginData: Any?
)
