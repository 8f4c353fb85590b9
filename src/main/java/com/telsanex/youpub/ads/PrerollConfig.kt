/*
 * Carries an ad unit plus optional user and tracking data as a Parcelable, nesting each child's
 * own parcel output after a presence flag.
 */
package com.telsanex.youpub.ads

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import unnamed.ParcelCreator

@Keep
data class PrerollConfig(
    val adUnit: String,
    val userData: PrerollUserData? = null,
    val trackingData: PrerollTrackingData? = null,
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(adUnit)
        // Flag 0 means the child is absent and nothing follows; flag 1 means its fields come next,
        // so a reader must take fields in this order.
        if (userData == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            userData.writeToParcel(out, flags)
        }
        if (trackingData == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            trackingData.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrerollConfig> = ParcelCreator(5)
    }
}
