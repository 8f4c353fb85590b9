/*
 * Routes every click to one of many screen-specific actions chosen by an integer code, casting the
 * stored target to the type that code expects. The actions include cancelling dialogs, toggling
 * reader controls, navigating to a brand's magazines, opening a paywall, starting login, jumping
 * to reader pages and forwarding to subscription screens. If a code is paired with the wrong
 * target, a ClassCastException is thrown only when the click happens. Codes with no branch of
 * their own, such as 1 to 5, 15 and anything above 23, fall through to the
 * subscription-cancellation handler.
 */
package unnamed

import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.viewModelScope
import androidx.navigation.findNavController
import com.google.android.play.core.install.InstallException
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.ui.account.AvengerLoginFragment
import com.telsanex.avengers.ui.main.MainActivityImpl
import com.telsanex.bliss.ui.all.AllMags
import com.telsanex.bliss.ui.devices.DeviceListFragment
import com.telsanex.bliss.ui.reader.ReaderActivity
import io.purchasely.views.subscriptions.PLYSubscriptionDetailFragment
import io.purchasely.views.subscriptions.PLYSubscriptionsFragment
import io.purchasely.views.subscriptions.tv.PLYSubscriptionCancellationTvFragment
import kotlinx.coroutines.launch

/**
 * Click listener shared by several screens; [type] selects how [target] handles the click.
 */
class ViewClickHandler(val type: Int, val target: Any) : View.OnClickListener {
    /**
     * The view may be null, but codes 9 and 13 force it non-null with !!, so a null view throws
     * NullPointerException in those branches.
     */
    override fun onClick(view: View?) {
        when (type) {
            0 -> (target as Dialog).cancel()
            6 -> {
                target as AccountFragment
                val tracker = target.tracker
                // Throws when the fragment is not attached to an activity.
                target.requireActivity()
                // This cast has no other use: it throws if the tracker has any other type before
                // any work starts.
                tracker as WitnessTrackerImpl
                val host = target.host
                if (host != null) {
                    val viewModel = host.accountViewModel
                    // The job runs in the view model's scope, so it is cancelled when that view
                    // model is cleared.
                    viewModel.viewModelScope.launch(block = AccountViewModelJob(viewModel))
                }
            }
            7 -> (target as RefreshableFragment).refresh()
            // Flips the checkbox's checked state, which also notifies any checked-change listener.
            8 -> ((target as CheckBoxRowBinding).checkBox as CheckBox).toggle()
            9 -> {
                target as BrandItemClick
                val item = target.item as BrandItem?
                if (item != null) {
                    // Throws here when no view was passed, even though the view is not read
                    // afterwards.
                    view!!
                    val fragment = (target.listener as BrandClickListener).fragment
                    // Fails when the helper was never injected.
                    fragment.navigationHelper
                    // Throws if the fragment's binding has already been cleared.
                    val root = (fragment.binding!! as FragmentKioskBrandBinding).root
                    root.findNavController().navigateToAllMags(AllMags.Target.Brand, item.brandId, item.brandName)
                }
            }
            10 -> {
                target as BrandMagazineClick
                val fragment = (target.listener as BrandClickListener).fragment
                // Opens the magazine section before launching the paywall.
                openSection(sectionHost(fragment), Section.MAGAZINE)
                val paywallLauncher = fragment.paywallLauncher
                // Uses an empty title when the fragment has no context.
                val title = fragment.context?.getString(R.string.i_subscribe) ?: ""
                val request = PaywallRequest(PaywallOrigin.Magazine, title, "home_magazine")
                (paywallLauncher as DefaultPaywallLauncher).open(request)
            }
            11 -> {
                target as ItemViewHolder
                val entry = target.item as ListEntry?
                if (entry != null) {
                    // Nothing happens when either the entry or the listener is null.
                    target.listener?.onEntryClick(target.itemView, entry)
                }
            }
            12 -> {
                target as AvengerLoginFragment
                val accountHelper = target.accountHelper
                val launcher = target.accountActivityResultLauncher
                val signupServiceBuilder = target.signupServiceBuilder
                // The signup service is built from three localized strings taken from the login
                // fragment.
                val signupService = signupServiceBuilder.build(
                    target.getString(R.string.pmc_sus_name_pmc_account),
                    target.getString(R.string.pmc_sus_interface_button_profile),
                    target.getString(R.string.pmc_sus_content_unknown)
                )
                (accountHelper as AppAccountHelper).startLogin(
                    launcher = launcher,
                    fromProfile = true,
                    signupService = signupService
                )
            }
            13 -> {
                target as FeatureEntry
                val action = target.action
                action.invoke(view!!)
            }
            14 -> {
                target as ProposeLoginDialog
                val listener = target.listener
                if (listener != null) {
                    val activity = listener as MainActivityImpl
                    val helper = activity.accountHelper as AppAccountHelper
                    val intentFactory = helper.intentFactory as TorviToClient
                    // The login result is delivered to the activity's onActivityResult with
                    // request code 42.
                    activity.startActivityForResult(intentFactory.createLoginIntent(activity, true, null), 42)
                }
                // The dialog is dismissed even when it has no listener.
                target.dismiss()
            }
            16 -> {
                target as ReaderControls
                // A null listener makes the click a no-op, while a non-null listener of another
                // type throws.
                val readerListener = (target.fragment as ReaderFragment).readerListener
                (readerListener as ReaderActivity?)?.toggleControls()
            }
            17 -> {
                target as DeviceObserverHolder
                val device = target.item as DeviceItem?
                if (device != null) {
                    val fragment = target.listener.fragment as DeviceListFragment
                    val events = fragment.viewModel.deviceEvents
                    // Reading viewLifecycleOwner throws if the fragment has no view at that
                    // moment.
                    observeIn(events, fragment.viewLifecycleOwner, DeviceListCallback(0, fragment, device))
                }
            }
            // Passes the same view on to the wrapped listener.
            18 -> (target as View.OnClickListener).onClick(view)
            19 -> {
                target as ReaderPageHolder
                val callbacks = target.callbacks
                if (callbacks != null) {
                    // This can be RecyclerView.NO_POSITION (-1) while the holder is unbound, and
                    // it is passed on unchanged.
                    val position = target.bindingAdapterPosition
                    callbacks.activity.selectPage(position, true)
                }
            }
            20 -> {
                target as PageSelectHolder
                val page = target.item as Page?
                if (page != null) {
                    val adapterPosition = target.adapterPosition
                    val dialog = target.listener.fragment as PageListDialog
                    val callbacks = dialog.callbacks
                    if (callbacks != null) {
                        val activity = callbacks.activity
                        val dualPage = isDualPage(activity)
                        val pageNumber = page.pageNumber
                        // In dual-page mode the index is (n % 2 + n) / 2, so pages 1 and 2 map to
                        // 1 and pages 3 and 4 map to 2; in single-page mode it is n − 1, so page 1
                        // maps to 0.
                        if (dualPage) {
                            val readerViewPager = (activity.binding as ActivityReaderBinding).readerViewPager
                            ReaderActivity.moveTo(readerViewPager, (pageNumber % 2 + pageNumber) / 2, true)
                        } else {
                            val readerViewPager = (activity.binding as ActivityReaderBinding).readerViewPager
                            ReaderActivity.moveTo(readerViewPager, pageNumber - 1, true)
                        }
                        val htmlReaderViewPager = (activity.binding as ActivityReaderBinding).htmlReaderViewPager
                        // The HTML pager uses the row's adapter position instead of the page
                        // number, and passes false as the last argument.
                        ReaderActivity.moveTo(htmlReaderViewPager, adapterPosition, false)
                    }
                    // The dialog closes whenever a page is bound, even when no callbacks are set.
                    dialog.dismiss()
                }
            }
            21 -> {
                target as ReaderFragment
                val readerListener = target.readerListener
                (readerListener as ReaderActivity?)?.toggleControls()
            }
            // Codes 22, 23 and the default case hand the target and the raw view to static
            // handlers on the subscription fragments.
            22 -> PLYSubscriptionDetailFragment.P(target as PLYSubscriptionDetailFragment, view)
            23 -> PLYSubscriptionsFragment.O(target as PLYSubscriptionsFragment, view)
            else -> PLYSubscriptionCancellationTvFragment.L(target as PLYSubscriptionCancellationTvFragment, view)
        }
    }
}
