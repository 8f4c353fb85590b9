package unnamed

import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.telsanex.recyclerviewtoolbox.RecyclerEmptyView

/** The same binding under the name of its layout, fragment_kiosk_brand. */
typealias FragmentKioskBrandBinding = KioskBrandBinding

/**
 * View binding for layout fragment_kiosk_brand; KioskBrandFragment looks the views up and builds
 * it.
 */
class KioskBrandBinding(
    @JvmField val rootView: FrameLayout,
    @JvmField val emptyState: EmptyStateBinding,
    @JvmField val list: RecyclerEmptyView,
) : ViewBinding {

    override fun getRoot(): View = rootView
}
