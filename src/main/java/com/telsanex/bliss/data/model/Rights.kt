/*
 * Authorization state saved through Moshi; rights is @Transient, so it never appears in JSON and
 * parsing leaves it empty.
 */
package com.telsanex.bliss.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Rights(
  val signature: String? = null,
  val lastRefreshTimestamp: Long = System.currentTimeMillis(),
  val refreshErrorCode: String? = null,
  val isAuthorized: Boolean = false,
  @Transient
  val rights: List<Right> = listOf(),
)
