/*
 * Holds a pair of player id strings, one for autoplay on and one for autoplay off. They are
 * parcelled as two plain strings in the order the fields are declared.
 */
package com.telsanex.youpub.player

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class VideoPlayerIds(val autoplayOn: String, val autoplayOff: String) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoPlayerIds> = object : Parcelable.Creator<VideoPlayerIds> {
            // Reads autoplayOn and then autoplayOff, the order writeToParcel uses. A null string
            // read back becomes empty.
            override fun createFromParcel(parcel: Parcel): VideoPlayerIds = VideoPlayerIds(
                parcel.readString().orEmpty(),
                parcel.readString().orEmpty()
            )

            override fun newArray(size: Int): Array<VideoPlayerIds?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(autoplayOn)
        parcel.writeString(autoplayOff)
    }

}
