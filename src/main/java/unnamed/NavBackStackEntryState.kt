package unnamed

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class NavBackStackEntryState private constructor(
    val id: String,
    val destinationId: Int,
    val args: Bundle?,
    val savedState: Bundle
) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them; args may be null, but
     * savedState never is.
     */
    constructor(inParcel: Parcel) : this(
        inParcel.readString()!!,
        inParcel.readInt(),
        inParcel.readBundle(NavBackStackEntryState::class.java.classLoader),
        inParcel.readBundle(NavBackStackEntryState::class.java.classLoader)!!
    )

    constructor(entry: NavBackStackEntry) : this(
        entry.id,
        entry.destination.id,
        entry.arguments,
        Bundle()
    ) {
        // Fills the fresh bundle with the entry's saved state so that it travels with the parcel.
        entry.savedStateRegistryController.performSave(savedState)
    }

    fun instantiate(
        context: Context,
        destination: NavDestination,
        hostLifecycleState: hi3,
        viewModel: NavControllerViewModel?
    ): NavBackStackEntry {
        // An unparcelled bundle needs the app class loader before custom argument types can be
        // read.
        args?.classLoader = context.classLoader
        return NavBackStackEntry(
            context, destination, args, hostLifecycleState,
            viewModel, id, savedState
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(destinationId)
        parcel.writeBundle(args)
        parcel.writeBundle(savedState)
    }

    companion object CREATOR : Parcelable.Creator<NavBackStackEntryState> {
        override fun createFromParcel(parcel: Parcel): NavBackStackEntryState {
            return NavBackStackEntryState(parcel)
        }

        override fun newArray(size: Int): Array<NavBackStackEntryState?> {
            return arrayOfNulls(size)
        }
    }
}
