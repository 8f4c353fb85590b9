package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/**
 * Errors the rights call reports for the device or the account: store receipts it could not
 * read (androidErrors) and account errors (pmcErrors).
 */
@JsonClass(generateAdapter = true)
data class NetworkRightError(
    val androidErrors: List<String>?,
    val pmcErrors: List<PmcRightError>?
) {
    /** Any listed error blocks. */
    fun isBlocking(): Boolean = !androidErrors.isNullOrEmpty() || !pmcErrors.isNullOrEmpty()
}
