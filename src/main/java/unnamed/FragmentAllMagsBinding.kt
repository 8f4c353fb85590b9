/*
 * Holds the all-magazines screen's views: a tab strip and pager for its pages, a loading bar and
 * an embedded empty-state binding, with the frame layout as the fragment's root view.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/**
 * View binding for layout fragment_allmags; AllMagsFragment looks the views up and builds it.
 */
class FragmentAllMagsBinding(
    @JvmField val rootView: FrameLayout,
    @JvmField val emptyPms: EmptyStateBinding,
    @JvmField val pager: ViewPager2,
    @JvmField val progress: ContentLoadingProgressBar,
    @JvmField val tabs: TabLayout,
) : ViewBinding {

    override fun getRoot(): View = rootView
}
