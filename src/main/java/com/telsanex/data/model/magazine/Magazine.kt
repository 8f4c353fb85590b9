/*
 * Describes one magazine issue, from catalogue data to format info and the user's reading,
 * bookmark and offline state, and exposes it to callers through the MagazineSummary and Titled
 * interfaces.
 */
package com.telsanex.data.model.magazine

import com.squareup.moshi.JsonClass
import java.time.LocalDate
import unnamed.MagazineSummary
import unnamed.Titled

/**
 * Moshi generates the JSON adapter, which fills in authProvider, siblings and regionIds from their
 * defaults when the JSON lacks those keys.
 */
@JsonClass(generateAdapter = true)
data class Magazine(
    override val id: String,
    val brandId: String?,
    val brandName: String?,
    val categoryId: String?,
    val categoryName: String?,
    val titleId: String?,
    override val title: String?,
    override val number: Int,
    val pages: Int,
    val cover: String?,
    val availableForSale: Boolean?,
    val releaseDate: LocalDate?,
    val formatRatio: Float,
    val hasToc: Boolean,
    val isFree: Boolean,
    val availableFormat: List<String>,
    private val bookmarked: Boolean,
    val state: Int,
    val synced: Boolean,
    val wantedOffline: Boolean,
    val lastSeenPage: Int?,
    override val userLastSeenPage: Int?,
    val lastAccess: Long,
    val storeProductId: String?,
    val periodicity: String?,
    val authProvider: String? = null,
    val siblings : List<Magazine> = emptyList(),
    val regionIds: List<String>? = null,

    ) : MagazineSummary, Titled {
    /**
     * The interface reads the private bookmarked field only through this getter.
     */
    override val isBookmarked: Boolean
        get() = bookmarked

    /**
     * Matches substrings ignoring case, so "PDF" or "pdf-hd" count, and an empty list gives false.
     */
    fun hasPdfFormat() = availableFormat.any { it.contains("pdf", ignoreCase = true) }
}
