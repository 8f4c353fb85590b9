/*
 * Lists the user's favorite magazine issues inside a parent favorites screen. The issues come as
 * LiveData from a view model scoped to the parent fragment, so that model is shared with the
 * parent. They pass through an AdapterObserver into an ItemAdapter. A tap on an issue is forwarded
 * to the parent's openOrBuyIssue, and tracking info for the screen is set when the view is
 * created.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.kiosk.ui.favorites.FavoriteMagViewModel
import com.telsanex.avengers.ui.favorites.FavoritesFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class FavoriteMagFragment : BaseListFragment() {
    @Inject
    lateinit var tracker: TrackingHelper

    @Inject
    lateinit var navigator: Navigator

    override val emptyMessageRes: Int = R.string.no_favorite_mag

    /**
     * The view model is resolved lazily on first access, and requireParentFragment throws
     * IllegalStateException if this fragment is not nested in another.
     */
    private val viewModel by viewModels<FavoriteMagViewModel>(ownerProducer = { requireParentFragment() })

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        screenInfo = PageContainer(TrackingPage(
            TrackedContext(
                findActivity(requireContext()),
                "userlist/favorites/mag"
            )
        ))

        ItemAdapter<IssueItem>(
            layout = R.layout.cell_favorite_mag,
            callback = ClickCallback {
                (parentFragment as? FavoritesFragment)?.openOrBuyIssue(
                    it
                )
            },
            diffCallback = IssueItemDiff
        ).apply {
            // Observing with viewLifecycleOwner ties updates to the view's lifetime, so a
            // recreated view does not stack extra observers.
            viewModel.issues.observe(
                viewLifecycleOwner,
                AdapterObserver(AdapterHolder(this))
            )
        }.also { (binding!! as FragmentUserMagListBinding).list.adapter = it }
    }
}
