package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass
import java.time.LocalDate

/**
 * A selection of issues shown in the catalog, active between from and to. Every field may be
 * absent.
 */
@JsonClass(generateAdapter = true)
data class APIMagSelection(
    val image: String?,
    val titre: String?,
    val hexa: String?,
    val deeplink: String?,
    val description: String?,
    val active: Boolean?,
    val from: LocalDate?,
    val to: LocalDate?,
    val mostPopular: Boolean?,
    val parutions: List<Parution>?
)
