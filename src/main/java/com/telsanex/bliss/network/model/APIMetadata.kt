/*
 * Holds metadata where the JSON key "isFree" fills gratuit, and "gratuit" fills isFree, defaulting
 * to false.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APIMetadata(
  val urlACPM: String?,
  @Json(name = "isFree") val gratuit: String?,
  @Json(name= "gratuit") val isFree: Boolean = false,
)
