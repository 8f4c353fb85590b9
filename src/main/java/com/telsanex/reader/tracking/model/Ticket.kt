package com.telsanex.reader.tracking.model

import com.squareup.moshi.JsonClass

/** A reading ticket: its token and the uuid it was issued for. */
@JsonClass(generateAdapter = true)
data class Ticket(val token: String, val uuid: String)
