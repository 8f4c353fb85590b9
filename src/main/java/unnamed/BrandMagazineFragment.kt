/*
 * Shows a view model's queryTab output in a titled fragment and, once the view is created,
 * installs a page tracker for a magazine list screen built from the fragment's name and id.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider.Factory

class BrandMagazineFragment : BaseTitleFragment() {
    /**
     * Must be assigned before viewModel is first read, because the lazy delegate calls this
     * factory at that moment; reading it unassigned throws.
     */
    lateinit var viewModelFactory: Factory

    private val viewModel by viewModels<FeedViewModel> { viewModelFactory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        trackMagazineList(
                context = view.context,
                brandName = name,
                titleId = id,
                year = year
        )

        // Tracking is installed before observing starts, and viewLifecycleOwner drops the observer
        // when the view is destroyed.
        viewModel.queryTab.observe(viewLifecycleOwner) { showContent(it) }
    }
}

@Suppress("UNUSED_PARAMETER")
private fun BaseTitleFragment.trackMagazineList(
        context: Context,
        brandName: String,
        titleId: String,
        year: String
) {
    val tracker = TrackingPage(TrackedContext("last", "Last Brand - $brandName", findFragmentActivity(context)))
    val activity = findFragmentActivity(context)
    val screenKey = Screen(
            activity,
            Bundle().apply {
                putString("screen_type", "magazine_list")
                putString("content_title", titleId)
            }
    )
    // Overwrites any earlier trackerDelegate, so each onViewCreated installs a fresh one.
    trackerDelegate = TrackerDelegate(PageContainer(tracker, screenKey))
}
