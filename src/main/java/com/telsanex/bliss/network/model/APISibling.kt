/*
 * Immutable sibling entry whose five fields are all required; dateParution is a date without a
 * time.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass
import java.time.LocalDate

@JsonClass(generateAdapter = true)
data class APISibling(
    val hash: String,
    val title: String,
    val titleUUID: String,
    val dateParution: LocalDate,
    val default: Boolean
)
