/*
 * Shows a brand's issues in a list with an empty-state view, using a binding it builds by hand.
 * createBinding must succeed before onViewCreated, which reads binding!!, installs the screen
 * controller and attaches an IssueAdapter. After that, the view model's titles and issueCount
 * LiveData feed the adapter through observers bound to the view lifecycle. The adapter is detached
 * again in onDestroyView.
 */
package com.telsanex.avengers.kiosk.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.recyclerviewtoolbox.RecyclerEmptyView
import unnamed.BrandRepository
import unnamed.BrandConfig
import unnamed.EmptyStateBinding
import unnamed.ExtrasProducer
import unnamed.FragmentAccessor
import unnamed.IssueAdapter
import unnamed.IssueAdapterDependencies
import unnamed.IssueClickDelegate
import unnamed.MagazineRepository
import unnamed.FragmentKioskBrandBinding
import unnamed.ListUpdater
import unnamed.ObserverWrapper
import unnamed.PageContainer
import unnamed.DefaultScreenPresenter
import unnamed.ResourceProvider
import unnamed.Screen
import unnamed.TrackingPage
import unnamed.SwitchedFunction0
import unnamed.TitleIssueCountStore
import unnamed.ViewBindingFragment
import unnamed.ViewModelLazy
import unnamed.findActivity

class KioskBrandFragment :
    ViewBindingFragment<FragmentKioskBrandBinding>() {

    lateinit var issueRepository: MagazineRepository
    lateinit var brandRepository: BrandRepository
    /**
     * issuesListInitializer and brandSetup are read in onViewCreated, so both must be assigned
     * before the view is created, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var issuesListInitializer: IssueAdapterDependencies
    lateinit var resourceProvider: ResourceProvider
    lateinit var brandSetup: BrandConfig
    /**
     * The view model is created lazily on first access, which happens in onViewCreated.
     */
    private val viewModel by ViewModelLazy(
        TitleIssueCountStore::class,
        FragmentAccessor(this, 7),
        SwitchedFunction0(26, this),
        ExtrasProducer(this, 1)
    )

    override fun createBinding(inflater: LayoutInflater, group: ViewGroup?): FragmentKioskBrandBinding {
        val view = inflater.inflate(R.layout.fragment_kiosk_brand, group, false)
        // Holds the ID of the first required child that is missing. If emptyState exists but the
        // list does not, it switches to android.R.id.list, so the error names the list.
        var missingId = R.id.emptyState
        val emptyStateView = ViewBindings.findChildViewById<View>(view, R.id.emptyState)
        if (emptyStateView != null) {
            val emptyState = EmptyStateBinding.bind(emptyStateView)
            val list = ViewBindings.findChildViewById<RecyclerEmptyView>(view, android.R.id.list)
            if (list != null) {
                // The layout root must be a FrameLayout, or this cast throws ClassCastException.
                return FragmentKioskBrandBinding(view as FrameLayout, emptyState, list)
            }
            missingId = android.R.id.list
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // This runs before super, while binding is still non-null, so the list lets go of the
        // adapter as the view is torn down.
        binding!!.list.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        val activity = view.context.findActivity()
        // The controller is set up with tracking page "magazine" and a screen bundle whose
        // screen_type is "home_magazine".
        super.controller = DefaultScreenPresenter(
            PageContainer(
                TrackingPage(activity, "magazine"),
                Screen(
                    activity,
                    Bundle().apply {
                        putString(
                            "screen_type",
                            "home_magazine"
                        )
                    })
            )
        )
        with(binding!!) {
            // The empty state's container must be a LinearLayout for this cast to succeed.
            list.setEmptyView(emptyState.container as LinearLayout)
            // Initialize adapter with the latest values available.
            val issueAdapter = IssueAdapter(
                viewModel.issueCount.value ?: false,
                brandSetup,
                listener,
                issuesListInitializer,
            )
            // The adapter starts from issueCount's current value, or false if it has none yet. The
            // observers below then pass later titles and issueCount changes into it through two
            // ListUpdater instances.
            list.adapter = issueAdapter
            // Because the observers are tied to viewLifecycleOwner, they stop when the view is
            // destroyed and are registered again on the next onViewCreated.
            viewModel.titles.observe(viewLifecycleOwner, ObserverWrapper(6, ListUpdater(issueAdapter, 0)))
            viewModel.issueCount.observe(
                viewLifecycleOwner,
                ObserverWrapper(6, ListUpdater(issueAdapter, 1))
            )
        }
    }

    /**
     * This is initialized during construction, so it already exists when onViewCreated passes it
     * to the adapter.
     */
    val listener = IssueClickDelegate(this)

}
