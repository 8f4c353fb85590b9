/*
 * Routes a view click to one of thirteen branches chosen by the integer kind fixed at
 * construction, casting the untyped target and extra to whatever that branch needs. The branches
 * cover up-navigation with a fallback, snackbar actions, password and email changes, password
 * reset, magazine issue actions, a feature toggle, a contact form launch, and forwarding to
 * subscription-screen adapter helpers. Several branches start coroutines in a view model,
 * lifecycle or repository scope and return at once, so their work finishes after onClick returns.
 * A kind that does not match the target and extra types fails only at click time, with a
 * ClassCastException.
 */
package unnamed

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.navigation.ui.AppBarConfiguration
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.kiosk.ui.downloaded.DownloadedMagFragment
import com.telsanex.avengers.kiosk.ui.purchased.PurchasedMagFragment
import com.telsanex.avengers.kiosk.ui.purchased.PurchasedMagViewModel
import com.telsanex.avengers.ui.settings.SettingsFragment
import com.telsanex.contact.ui.ContactActivity
import com.telsanex.contact.ui.FormActivity
import com.sourcepoint.cmplibrary.core.layout.model.ActionButton
import com.sourcepoint.cmplibrary.core.layout.model.ActionButtonKt

import io.purchasely.models.PLYSubscriptionData
import io.purchasely.views.subscriptions.PLYSubscriptionsFragment
import io.purchasely.views.subscriptions.tv.PLYSubscriptionCancellationTvFragment
import io.purchasely.views.subscriptions.tv.PLYSubscriptionDetailTvFragment
import io.purchasely.views.subscriptions.tv.PLYSubscriptionsTvFragment

// Shared click listener; [kind] selects which handler runs with [target] and [extra].
class DispatchingClickListener(val kind: Int, val target: Any?, val extra: Any?) : View.OnClickListener {
    /**
     * Every cast goes unchecked until the click, so the kind given to the constructor must match
     * the types passed as target and extra. Any kind outside 0 to 11, negative values included,
     * falls through to the last branch.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Up-navigation: when navigateUp returns false, the controller could not go up. In
                // that case the configuration's fallback handler, if one was set, is asked to
                // navigate up instead.
                val navController = target as androidx.navigation.NavController
                val configuration = extra as AppBarConfiguration
                navController.getCurrentDestination()
                if (!navController.navigateUp()) {
                    val fallback = configuration.fallback
                    if (fallback != null) {
                        fallback.onNavigateUp.invoke()
                    }
                }
            }
            1 -> {
                val messageBar = target as Snackbar
                val listener = extra as View.OnClickListener
                // The caller's action listener gets the clicked view first. The snackbar is
                // dismissed only after that listener returns.
                listener.onClick(view)
                // 1 is the dismiss event for an action click
                messageBar.dispatchDismiss(1)
            }
            2 -> {
                // New-password form: errors on both fields are cleared first, so an earlier
                // mismatch message does not stay after the user corrects it. TextUtils.equals
                // compares the two texts by content. For example, "abc" and "abc" call
                // changePassword with the current-password field's text, while "abc" and "abd"
                // show the not-the-same error on the first field only.
                val binding = target as NewPasswordBinding
                val fragment = extra as AccountFragment
                (binding.passwordLayout as TextInputLayout).error = null
                (binding.confirmPasswordLayout as TextInputLayout).error = null
                val passwordInput = binding.passwordInput as TextInputEditText
                if (TextUtils.equals(passwordInput.text, (binding.confirmPasswordInput as TextInputEditText).text)) {
                    fragment.changePassword(
                        fragment.currentPasswordBinding?.currentPasswordInput?.text.toString(),
                        passwordInput.text.toString()
                    )
                } else (binding.passwordLayout as TextInputLayout).error = fragment.getString(R.string.pmc_error_not_the_same)
            }
            3 -> {
                // Email change: runs only when the fragment has an auth host. The email and
                // password are read as nullable strings and passed to a coroutine launched in the
                // auth view model's scope. The request therefore completes after the click returns
                // and is tied to that view model.
                val fragment = target as AccountFragment
                val viewBinding = extra as ChangeEmailBinding
                val activityHelper = fragment.getActivityHelper()
                fragment.requireActivity()
                activityHelper as DefaultActivityHelper
                val authHost = fragment.getAuthHost()
                if (authHost != null) {
                    val email = viewBinding.emailInput.text?.toString()
                    val password = viewBinding.passwordInput.text?.toString()
                    val authViewModel = authHost.getAuthViewModel()
                    CoroutinesKt.launch(
                        ViewModelScopes.viewModelScope(authViewModel),
                        null,
                        null,
                        ChangeEmailCoroutine(authViewModel, email, password, null),
                        3
                    )
                }
            }
            4 -> {
                // Password reset: nothing happens when the email field has no text object or the
                // shared auth host value is null. Otherwise the reset coroutine runs in the auth
                // view model's scope with the email exactly as typed.
                val fragment = target as ResetPasswordFragment
                val viewBinding = extra as ResetPasswordBinding
                val editable = viewBinding.emailInput.text
                if (editable != null) {
                    val email = editable.toString()
                    val sharedAuthViewModel = fragment.authHost.value
                    if (sharedAuthViewModel != null) {
                        val authViewModel = sharedAuthViewModel.getAuthViewModel()
                        CoroutinesKt.launch(
                            ViewModelScopes.viewModelScope(authViewModel),
                            null,
                            null,
                            ResetPasswordCoroutine(authViewModel, email, null),
                            3
                        )
                    }
                }
            }
            5 -> {
                // Issue click: requires both a bound issue and a listener. It then branches on the
                // callback type to decide what the click means for that screen.
                val holder = target as MagItemViewHolder
                val clickListener = extra as ItemClickListener?

                val issue = holder.item as IssueItem?
                if (issue != null && clickListener != null) {
                    val callback = clickListener as ClickCallback
                    when (callback.type) {
                        // Type 0, the downloaded list: opens a delete dialog whose listener
                        // force-deletes the issue through the view model's issue helper. The built
                        // dialog is assigned to the helper before it is shown, and the helper is
                        // then kept on the fragment.
                        0 -> {
                            val fragment = callback.owner as DownloadedMagFragment
                            val requireContext = fragment.requireContext()
                            val listener = MagListener { fragment.viewModel.issueHelper.forceDeleteIssue(it) }
                            val deleteMagDialog = DeleteMagDialog(requireContext, issue, listener)
                            val alertDialog = deleteMagDialog.createDialog(requireContext)
                            deleteMagDialog.dialog = alertDialog
                            alertDialog.show()
                            fragment.deleteMagDialog = deleteMagDialog
                        }
                        1 -> {
                            // Type 1, the favorites list: the click is handled by a coroutine
                            // launched in the scope obtained for the fragment, so handling ends
                            // after this method returns.
                            val favoriteMagFragment = callback.owner as FavoriteMagFragment
                            CoroutinesKt.launch(
                                LifecycleScopes.scopeOf(favoriteMagFragment), null, null,
                                FavoriteIssueClickCoroutine(issue, favoriteMagFragment, null), 3
                            )
                        }
                        else -> {
                            // Any other type is treated as the purchased list. An isDownloaded of
                            // null counts as not downloaded, so such an issue is downloaded rather
                            // than offered for deletion. Here the fragment itself is the delete
                            // dialog's listener.
                            val fragment = callback.owner as PurchasedMagFragment
                            if (issue.isDownloaded == true) {
                                val requireContext = fragment.requireContext()
                                val deleteMagDialog2 = DeleteMagDialog(requireContext, issue, fragment)
                                val alertDialog = deleteMagDialog2.createDialog(requireContext)
                                deleteMagDialog2.dialog = alertDialog
                                alertDialog.show()
                                fragment.deleteMagDialog = deleteMagDialog2
                            } else {
                                // The download starts in the download repository's own scope, not
                                // the fragment's. A snackbar announcing the start is then styled
                                // and shown through the activity. The fragment's binding must be
                                // non-null at this point, or the !! throws.
                                val viewModel: PurchasedMagViewModel = fragment.viewModel.value
                                val downloader = viewModel.downloadRepository
                                CoroutinesKt.launch(
                                    downloader.scope, null, null,
                                    DownloadIssueCoroutine(downloader, issue, null), 3
                                )
                                val activity = fragment.requireActivity()
                                val binding = fragment.binding!!
                                val messageBar = Snackbar.make(
                                    (binding as FragmentUserMagListBinding).root, R.string.mag_download_will_start, 0
                                )
                                SnackbarStyler.applyStyle(messageBar)
                                SnackbarPresenter.show(activity, messageBar)
                            }
                        }
                    }

                }
            }
            6 -> {
                // Feature switch: the current state comes from the manager's stored value for this
                // context, not from the widget. The switch is toggled, and the opposite value is
                // written to both the manager and shared preferences; for example, a stored true
                // leads to false in both.
                val fragment = target as SettingsFragment
                val binding = extra as SettingsBinding
                fragment.getFeatureSwitchManager()
                val context = view.context
                if (FeatureSwitchManager.isEnabled(context)) {
                    binding.featureSwitch.toggle()
                    fragment.getFeatureSwitchManager().setEnabled(fragment.requireActivity(), false)
                    fragment.getFeatureSwitchManager()
                    SharedPreferencesHelper.setFeatureEnabled(false)
                } else {
                    binding.featureSwitch.toggle()
                    fragment.getFeatureSwitchManager().setEnabled(fragment.requireActivity(), true)
                    fragment.getFeatureSwitchManager()
                    SharedPreferencesHelper.setFeatureEnabled(true)
                }
            }
            7 -> {
                // Contact action: items without an action do nothing. Otherwise the action is put
                // in the shared session state before FormActivity is started through the
                // activity's result launcher.
                val actionItem = target as ContactActionItem
                val listener = extra as ContactActionListener
                val action = actionItem.action
                if (action != null) {
                    val contactActivity = listener as ContactActivity
                    ContactSession.selectedAction = action
                    contactActivity.formLauncher.launch(Intent(contactActivity, FormActivity::class.java))

                }
            }
            // Kinds 8 to 11 and the final branch do no work of their own. Each casts target and
            // extra and passes them, with the clicked view, to a static helper on a library class.
            8 -> {
                @Suppress("UNCHECKED_CAST")
                ActionButtonKt.a(target as Function1<Any?, Unit>, extra as ActionButton, view)
            }
            9 -> {
                PLYSubscriptionsFragment.Adapter.a(
                    target as PLYSubscriptionsFragment.Adapter,
                    extra as PLYSubscriptionData,
                    view
                )
            }

            10 -> {
                PLYSubscriptionCancellationTvFragment.ReasonAdapter.b(
                    target as PLYSubscriptionCancellationTvFragment.ReasonAdapter,
                    extra as PLYSubscriptionCancellationTvFragment.HolderReason,
                    view
                )
            }
            11 -> {
                PLYSubscriptionDetailTvFragment.DetailAdapter.b(
                    target as androidx.recyclerview.widget.RecyclerView.ViewHolder,
                    extra as PLYSubscriptionDetailTvFragment.DetailAdapter,
                    view
                )
            }

            else -> {
                PLYSubscriptionsTvFragment.Adapter.a(
                    target as PLYSubscriptionsTvFragment.Adapter,
                    extra as PLYSubscriptionData,
                    view
                )
            }
        }
    }
}
