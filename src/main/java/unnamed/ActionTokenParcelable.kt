/*
 * Carries an action string and a token string across a Parcel; writeToParcel and CREATOR must
 * write and read the two strings in the same order, action first.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class ActionTokenParcelable(val action: String, val token: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(action)
        out.writeString(token)
    }

    @Suppress("unused")
    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ActionTokenParcelable> {
            override fun createFromParcel(parcel: Parcel): ActionTokenParcelable {
                // Reads action then token to match writeToParcel; a null string in the parcel
                // throws here.
                return ActionTokenParcelable(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ActionTokenParcelable?> {
                return arrayOfNulls(size)
            }
        }
    }
}
