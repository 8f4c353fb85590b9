/*
 * Holds the kiosk brand screen's frame root, its list view and an embedded empty-state binding
 * shown when there is nothing to list.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.telsanex.recyclerviewtoolbox.RecyclerEmptyView

/**
 * View binding for layout fragment_kiosk_brand; KioskBrandFragment looks the views up and builds
 * it.
 */
class FragmentKioskBrandBinding(
    @JvmField val rootView: FrameLayout,
    @JvmField val emptyState: EmptyStateBinding,
    @JvmField val list: RecyclerEmptyView,
) : ViewBinding {

    override fun getRoot(): View = rootView
}
