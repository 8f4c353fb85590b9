package com.telsanex.bliss.network.model.body

import com.squareup.moshi.JsonClass

/**
 * Body of v2/parution/getParutions: the hashes of the issues wanted.
 */
@JsonClass(generateAdapter = true)
data class APIParutions(
    val parutions: List<String>
)
