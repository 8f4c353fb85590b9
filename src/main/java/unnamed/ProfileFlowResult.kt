/*
 * A parcelable result carrying one string, "profile" unless another is given. Only that string is
 * written to the parcel, and CREATOR rebuilds instances through ProfileFlowResultCreator.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class ProfileFlowResult(val flowResult: String = "profile") : ConnectivityState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(flowResult)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ProfileFlowResult> = ProfileFlowResultCreator(24)
        }
    }
