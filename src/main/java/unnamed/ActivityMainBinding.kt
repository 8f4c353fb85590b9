/*
 * Holds the main activity's views for direct field access, with a FrameLayout as the root.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * View binding for layout activity_main; MainActivityImpl looks the views up and builds it.
 */
class ActivityMainBinding(
    @JvmField val rootView: FrameLayout,
    @JvmField val brandLogoIV: AppCompatImageView,
    @JvmField val container: CoordinatorLayout,
    @JvmField val navHostFragment: FragmentContainerView,
    @JvmField val navView: BottomNavigationView,
    @JvmField val toolbar: MaterialToolbar,
) : ViewBinding {

    /**
     * Returns the same FrameLayout as the rootView field, for callers that only know the
     * ViewBinding type.
     */
    override fun getRoot(): View = rootView
}
