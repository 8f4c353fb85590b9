/*
 * One issue within APILastData. JSON key dateParution maps to dateIssue and needs a LocalDate
 * adapter on the Moshi instance, and regions maps to regionIds. hasToc falls back to false when
 * its key is absent.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDate

@JsonClass(generateAdapter = true)
data class APILastIssue(

    val id: String,
    val cover: String,

    val title: String,
    val titleUUID: String,

    val numParution: Int,
    @Json(name = "dateParution") val dateIssue: LocalDate,

    val nbPages: Int,
    val ratio: Float?,

    val availableForSale: Boolean,
    val lastUpload: String,

    val brand: String,
    val theme: String?,
    val hasToc: Boolean? = false,

    val metadata: APIMetadata?,
    val periodicity: String?,
    val siblings: List<APISibling>?,
    @Json(name = "regions") val regionIds: List<String>?,
)
