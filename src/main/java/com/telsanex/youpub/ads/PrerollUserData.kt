/*
 * Holds premium status, an optional id and an optional consent choice as a Parcelable, encoding
 * booleans as ints.
 */
package com.telsanex.youpub.ads

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import unnamed.ParcelCreator

@Keep
data class PrerollUserData(
    val isPremium: Boolean,
    val uuid: String?,
    val isConsentGranted: Boolean?,
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isPremium) 1 else 0)
        out.writeString(uuid)
        // A presence flag precedes the nullable consent value
        if (isConsentGranted == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isConsentGranted) 1 else 0)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrerollUserData> = ParcelCreator(7)
    }
}
