/*
 * One Parcelable.Creator serves several classes: both methods switch on kind, and any kind not
 * listed throws IllegalArgumentException. The result is cast to T unchecked, so a creator used for
 * the wrong type fails at the caller.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.telsanex.common.core.images.PrismaResizer
import com.telsanex.youpub.ads.PrerollConfig
import com.telsanex.youpub.ads.PrerollTrackingData
import com.telsanex.youpub.ads.PrerollUserData

/**
 * The app's merged Parcelable creator: [kind] picks the class, read in its writeToParcel's order
 * (5 PrerollConfig, 6 PrerollTrackingData, 7 PrerollUserData, 27 PrismaResizer).
 */
@Suppress("UNCHECKED_CAST")
class ParcelCreator<T>(private val kind: Int) : Parcelable.Creator<T> {

    override fun createFromParcel(source: Parcel): T = when (kind) {
        // A nested object is preceded by an int flag. A flag of 0 means null and nothing more is
        // read; any other value lets that class's CREATOR read its fields next. The order is the
        // string, then the user data, then the tracking data.
        5 -> PrerollConfig(
            source.readString().orEmpty(),
            if (source.readInt() == 0) null else PrerollUserData.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else PrerollTrackingData.CREATOR.createFromParcel(source),
        )
        6 -> PrerollTrackingData(source.readString().orEmpty(), source.readString().orEmpty(), source.readString())
        // The third value is a nullable Boolean stored in two ints. Flag 0 gives null; otherwise
        // the next int gives true when it is nonzero, so 1,1 reads as true and 1,0 as false.
        7 -> PrerollUserData(source.readInt() != 0, source.readString(), if (source.readInt() == 0) null else source.readInt() != 0)
        27 -> PrismaResizer(source.readString())
        else -> throw IllegalArgumentException("No parcel creator of kind $kind")
    } as T

    override fun newArray(size: Int): Array<T?> = when (kind) {
        5 -> arrayOfNulls<PrerollConfig>(size)
        6 -> arrayOfNulls<PrerollTrackingData>(size)
        7 -> arrayOfNulls<PrerollUserData>(size)
        27 -> arrayOfNulls<PrismaResizer>(size)
        else -> throw IllegalArgumentException("No parcel creator of kind $kind")
    } as Array<T?>
}
