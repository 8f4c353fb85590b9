/*
 * Shows a list of brands from NewslettersViewModel and reacts to the view model's events.
 * onViewCreated binds four child views, feeds the brands LiveData into a BrandsAdapter, shows a
 * toast on resubscribe errors, opens sign-in on request, and tracks the screen. openLogin hands
 * off to the parent's LoginOrchestrator when the parent fragment is a ProfileNavigator, and
 * otherwise starts an activity. Whether the relogin dialog was showing is saved to the state
 * bundle and reopened through showRelogin on restore.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.progressindicator.CircularProgressIndicator
import com.milibris.standalone.app.nationalgeographic.R

open class NewslettersFragment : Fragment(R.layout.pmc_newsletters_fragment), NewslettersView,
        ScrollableHost {

    /**
     * Non-null only between a successful onViewCreated and onDestroyView.
     */
    var binding: NewslettersBinding? = null
    private var navigator: Navigator? = null
    private val vm by viewModels<NewslettersViewModel> { NewslettersViewModel.Factory }
    /**
     * Set from outside through setDialog; here it is only read when saving whether it is showing.
     */
    private var dialog: ReloginDialog? = null

    override fun setDialog(dialog: ReloginDialog?) {
        this.dialog = dialog
    }

    fun getDialog(): ReloginDialog? {
        return dialog
    }

    override fun setNavigator(navigator: Navigator?) {
        this.navigator = navigator
    }

    override fun getNavigator(): Navigator? {
        return navigator
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the layout's views; a missing one fails with its resource name.
        var missingId = R.id.container
        // missingId always names the lookup in progress, so if a view is absent, the throw below
        // reports that view. For example, when rv_brands is missing, the code falls through with
        // missingId set to R.id.rv_brands.
        val container = ViewFinder.findChildViewById(view, R.id.container) as NestedScrollView?
        if (container != null) {
            missingId = R.id.progress
            val progress = ViewFinder.findChildViewById(view, R.id.progress) as CircularProgressIndicator?
            if (progress != null) {
                missingId = R.id.rv_brands
                val brandsList = ViewFinder.findChildViewById(view, R.id.rv_brands) as RecyclerView?
                if (brandsList != null) {
                    missingId = R.id.tv_empty
                    val emptyText = ViewFinder.findChildViewById(view, R.id.tv_empty) as TextView?
                    if (emptyText != null) {
                        binding = NewslettersBinding(view as FrameLayout, container, progress, brandsList, emptyText)

                        val adapter = BrandsAdapter(IdsDispatcher(this))

                        // Observers are tied to viewLifecycleOwner, so they stop delivering once
                        // the view is destroyed.
                        vm.brands.observe(viewLifecycleOwner, adapter::setBrands)

                        binding?.brandsList?.let { list ->
                            list.itemAnimator = null
                            list.adapter = adapter
                        }

                        vm.resubscribeError.observe(viewLifecycleOwner) { error ->
                            adapter.notifyDataSetChanged()
                            Toast.makeText(requireContext(), error.toString(), Toast.LENGTH_SHORT).show()
                        }

                        vm.openSubscribe.observe(viewLifecycleOwner) {
                            openLogin()
                        }

                        val client = TorviToHolder.getClient()
                        val activity = requireActivity()
                        client.analytics.trackScreen(activity)
                        // Returning here skips the missing-view exception, which is reached only
                        // when a lookup returns null.
                        return
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun openLogin() {
        if (parentFragment is ProfileNavigator) {
            ((parentFragment as ProfileNavigator as NavigatorHolder)
                    .holder()
                    .get() as LoginOrchestrator)
                    .showSignIn(true)
        } else {
            val client = TorviToHolder.getClient()
            val context = requireContext()
            // Without such a parent, starts the client's launch intent built with true and a null
            // third argument.
            context.startActivity(client.buildLaunchIntent(context, true, null))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores false when no dialog has been set.
        outState.putBoolean("SAVE_STATE_REQUEST_RELOGIN", getDialog()?.isShowing == true)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val context = requireContext()
        // On first creation the bundle is null, so the relogin dialog is reopened only after a
        // saved true flag.
        if (savedInstanceState != null && savedInstanceState.getBoolean("SAVE_STATE_REQUEST_RELOGIN")) {
            showRelogin(context)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
