/*
 * Parcelable holder for an optional label, an optional description and an optional count.
 * writeToParcel writes these in that order, and CREATOR delegates to IndexedParcelCreator for
 * reading.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class LabeledCount(
    val label: CharSequence?,
    val description: CharSequence?,
    val count: Int?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        // TextUtils.writeToParcel also accepts null sequences.
        TextUtils.writeToParcel(label, out, flags)
        TextUtils.writeToParcel(description, out, flags)
        // A presence flag, followed by the value when there is one.
        if (count == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // For example, a count of 5 writes 1 and then 5, while a null count writes only 0.
            out.writeInt(count)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LabeledCount> = IndexedParcelCreator(26)
    }
}
