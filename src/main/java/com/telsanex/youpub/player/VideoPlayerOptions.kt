/*
 * Bundles the player's settings: optional player ids, sound and autoplay settings, scroll, header
 * and full-screen flags, and an optional preroll ads config. writeToParcel and CREATOR must walk
 * these fields in the same order. Each nullable nested object comes after a 0/1 marker, each
 * setting goes as its name string, and each Boolean goes as an int.
 */
package com.telsanex.youpub.player

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.telsanex.youpub.ads.PrerollConfig
import unnamed.PlaybackSetting

@Keep
data class VideoPlayerOptions(
    val playerIds: VideoPlayerIds? = null,
    val soundSetting: PlaybackSetting = PlaybackSetting.DISABLE_BY_DEFAULT,
    val autoPlaySetting: PlaybackSetting = PlaybackSetting.DISABLE_BY_DEFAULT,
    val playPauseOnScroll: Boolean = true,
    val isHeaderIntegration: Boolean = false,
    val directInFullScreen: Boolean = false,
    val adsConfig: PrerollConfig? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoPlayerOptions> = object : Parcelable.Creator<VideoPlayerOptions> {
            // Arguments are read in declaration order, so each read takes the next value that
            // writeToParcel wrote.
            override fun createFromParcel(parcel: Parcel): VideoPlayerOptions = VideoPlayerOptions(
                if (parcel.readInt() == 0) {
                    // A 0 marker means no player ids were written and nothing more for them
                    // follows.
                    null
                } else {
                    // Any nonzero marker means the nested fields follow inline, so VideoPlayerIds'
                    // own CREATOR reads them from the current position.
                    VideoPlayerIds.CREATOR.createFromParcel(parcel)
                },
                PlaybackSetting.valueOf(parcel.readString().orEmpty()),
                PlaybackSetting.valueOf(parcel.readString().orEmpty()),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    PrerollConfig.CREATOR.createFromParcel(parcel)
                }
            )

            override fun newArray(size: Int): Array<VideoPlayerOptions?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nested objects are written inline after a 1 marker, not through writeParcelable, which
        // is why the reader calls their CREATOR directly.
        if (playerIds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            playerIds.writeToParcel(parcel, flags)
        }
        parcel.writeString(soundSetting.name)
        parcel.writeString(autoPlaySetting.name)
        // Booleans come back true for any nonzero int, so writing 1 for true round-trips.
        parcel.writeInt(if (playPauseOnScroll) 1 else 0)
        parcel.writeInt(if (isHeaderIntegration) 1 else 0)
        parcel.writeInt(if (directInFullScreen) 1 else 0)
        if (adsConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            adsConfig.writeToParcel(parcel, flags)
        }
    }
}
