package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonClass

/**
 * Table of contents of one issue, from client/toc.
 */
@JsonClass(generateAdapter = true)
data class APIParutionElisaTOC(
    val hash: String,
    val toc: List<APIPageInfo>
)
