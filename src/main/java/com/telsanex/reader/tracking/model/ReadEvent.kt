/*
 * Tracking record in which articleId and ticket may be null and the other three fields are
 * required.
 */
package com.telsanex.reader.tracking.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReadEvent(
        val issueId: String,
        val articleId: String?,
        val ticket: Ticket?,
        val origin: String,
        val durationInMs: Long
)
