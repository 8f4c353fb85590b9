/*
 * Immutable value with five required fields that Moshi serializes through a generated adapter and
 * Android passes between components as a Parcelable.
 */
package com.telsanex.data.model.magazine

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import java.time.LocalDate
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Sibling(val hash: String,
                   val title: String,
                   val titleUUID: String,
                   val dateParution: LocalDate,
                   val default: Boolean): Parcelable
