/*
 * Identifies a video by its id and provider and lets it pass through a Parcel. writeToParcel
 * writes the id and then the provider name as strings, and CREATOR reads them back in that same
 * order.
 */
package com.telsanex.youpub.player

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import unnamed.VideoProvider
import unnamed.joinParts

@Keep
data class VideoData(val id: String, val provider: VideoProvider) : Parcelable {

    /**
     * Built from the provider name, "-" and the id. Because it is declared in the body, it is left
     * out of equals, hashCode and the parcel, and is recomputed whenever an instance is created.
     */
    val uniqueId = joinParts(provider.name, "-", id)

    companion object {
        const val PROVIDER_DAILYMOTION = "dailymotion"

        @JvmField
        val CREATOR: Parcelable.Creator<VideoData> = object : Parcelable.Creator<VideoData> {
            // A null string read from the parcel becomes empty before it is passed on.
            override fun createFromParcel(parcel: Parcel): VideoData = VideoData(
                parcel.readString().orEmpty(),
                VideoProvider.valueOf(parcel.readString().orEmpty())
            )

            override fun newArray(size: Int): Array<VideoData?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(provider.name)
    }

}
