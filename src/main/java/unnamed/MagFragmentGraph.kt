/*
 * Fills MagFragment's injected fields from the provider. For each view the fragment creates, it
 * then connects the view model's details and last-issues streams to ResultMapper renderers.
 */
package unnamed

import androidx.lifecycle.ViewModelProvider
import com.telsanex.avengers.kiosk.ui.MagFragment

/**
 * The issue page's part of the graph: its injected fields, and the merged renderers of its issue
 * (ResultMapper 7: texts, cover, rights-driven buttons; 8: the last issues) on each view it makes.
 * `inject(fragment)` calls it for a MagFragment.
 */
fun DependencyProvider.injectMagFragment(fragment: MagFragment) {
    fragment.purchaseHelper = purchaseHelper
    fragment.sessionRepository = sessionRepository
    fragment.modelMapper = ModelMapper
    // The first IssueHandler gets a FavoriteActionHandler and the second gets none;
    // MagazineIssuePresenter receives them in this order.
    fragment.magazineStateManager = MagazineIssuePresenter(
        fragment.requireActivity(),
        trackingHelper,
        issueHelper,
        IssueHandler(magazineRepository, appDispatchers,
            FavoriteActionHandler(fragment.requireActivity(), accountHelper, signupServiceBuilder)),
        IssueHandler(magazineRepository, appDispatchers),
        magazineRepository,
    )
    fragment.issuesListInitializer = issueAdapterDependencies
    // Observed with the fragment as owner, so the observer lasts for the fragment's whole life. It
    // fires with a new owner for each view and with null when the view goes away, and let skips
    // the null case.
    fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner ->
        val viewModel = ViewModelProvider(fragment, fragment.defaultViewModelProviderFactory)[ViewModelHost::class.java]
        owner?.let {
            // Tied to the view's owner, so these observers end with the view and a recreated view
            // does not double them. A new ResultMapper runs for each state.
            viewModel.details.observe(it) { state -> ResultMapper(7, fragment, fragment.requireView()).invoke(state) }
            // The adapter is read from the binding again at each emission.
            viewModel.lastIssues.observe(it) { list -> ResultMapper(8, fragment.binding.lastMagsRV.adapter, fragment).invoke(list) }
        }
    }
}
