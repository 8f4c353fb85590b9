/*
 * Holds two lists of APISelection, headlines and popular, read by a generated adapter.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class APIHome(val headlines: List<APISelection>, val popular: List<APISelection>)
