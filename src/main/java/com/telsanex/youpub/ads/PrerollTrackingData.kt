/*
 * Holds page-hit and visibility strings plus an optional content URL as a Parcelable, written as
 * three strings in declaration order.
 */
package com.telsanex.youpub.ads

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import unnamed.ParcelCreator

@Keep
data class PrerollTrackingData(
    val pageHitID: String,
    val pmVisibility: String,
    val contentUrl: String? = null,
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(pageHitID)
        out.writeString(pmVisibility)
        // A null contentUrl goes straight to writeString, with no separate presence flag.
        out.writeString(contentUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrerollTrackingData> = ParcelCreator(6)
    }
}
