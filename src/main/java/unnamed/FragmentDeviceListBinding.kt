/*
 * Holds the device-list screen's views: a loading bar, the list of devices and the count label
 * above it. titleView hands that same label out again under the name other code uses, so both
 * names reach one view.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** View binding for layout fragment_device_list; DeviceListFragment looks the views up and builds it. */
class FragmentDeviceListBinding(
    @JvmField val rootView: FrameLayout,
    @JvmField val progressProfileDevices: ContentLoadingProgressBar,
    @JvmField val rvProfileDevices: RecyclerView,
    @JvmField val tvCountDevices: TextView,
) : ViewBinding {

    override fun getRoot(): View = rootView

    /** The label above the list, as ResultMapper's device-list branch names it. */
    val titleView: TextView get() = tvCountDevices
}
