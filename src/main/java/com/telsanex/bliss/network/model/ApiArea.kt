package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/** One area of the settings answer ([APISettingsResult]); the app reads none of its fields. */
@JsonClass(generateAdapter = true)
class ApiArea
