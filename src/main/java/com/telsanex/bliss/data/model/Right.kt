package com.telsanex.bliss.data.model

/**
 * The right to read one issue, as the issueRights table keeps it.
 */
data class Right(
    val issueId: String,
    val type: String,
    val productId: String?
)
