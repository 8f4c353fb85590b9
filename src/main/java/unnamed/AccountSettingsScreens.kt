/*
 * Hosts the PMC account screen and the account settings screen. Each one swaps a single child
 * fragment at a time into a FrameLayout whose id is fragmentContainer. AccountFragment shows the
 * profile first, sends password changes through its own AccountAuthViewModel, and uses a back
 * callback to return to the profile from the other sections. AccountSettingsFragment builds one
 * button per AccountScreen above its container and opens ACCOUNT on first creation. The remaining
 * extensions give store, view model and login-fragment members the names their callers use.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.ui.account.AccountViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The PMC account screens: the account screen with its sections, and the account settings with
// their screens (MultiActionFunction kinds 9 and 12, ViewClickHandler kind 6).

/** The screens of the account settings. */
enum class AccountScreen { ACCOUNT, ACCOUNT_PASSWORD, ACCOUNT_EMAIL, NEWSLETTER }

/**
 * The account screen: one section at a time in its container (the profile, the personal details
 * or the newsletters). Back is handled in every section but the profile, and shows the profile.
 */
class AccountFragment : BaseFragment() {

    /**
     * Field-injected; reading it through analyticsProvider before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var tracker: TrackingHelper

    /**
     * Created disabled, so back presses fall through to other handlers until isEnabled is set to
     * true.
     */
    val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // Turned off before the profile is shown, so the next back press leaves this screen
            // instead of reloading the profile.
            isEnabled = false
            showChild(this@AccountFragment, ProfileFragment(), "profile")
        }
    }

    /** The activity this screen is in, which holds the account view model. */
    val host: FragmentActivity?
        @JvmName("getAccountHost") get() = activity

    /** Gives the tracker the sections' screens are tracked with: this screen's own. */
    fun analyticsProvider(): AnalyticsProvider = AnalyticsProvider { tracker }

    /**
     * This id is the container that showChild replaces sections into.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).apply { id = R.id.fragmentContainer }

    /** The password form's current password, while it is shown. */
    var currentPasswordBinding: CurrentPasswordBinding? = null

    /** The account settings' requests go through this screen's auth view model. */
    fun getAuthHost(): AuthHost<AccountAuthViewModel>? =
        if (isAdded) AuthHost { ViewModelProvider(this)[AccountAuthViewModel::class.java] } else null

    fun getActivityHelper(): Any = DefaultActivityHelper

    fun changePassword(currentPassword: String, newPassword: String) {
        // Does nothing when the fragment is not added, because getAuthHost then returns null.
        val viewModel = getAuthHost()?.getAuthViewModel() ?: return
        // Launched in the view model's scope, so the request keeps running after this fragment's
        // view goes away.
        viewModel.viewModelScope.launch { viewModel.changePassword(currentPassword, newPassword) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
        // Runs only on first creation; after a restore, the fragment manager brings back the
        // section that was shown.
        if (savedInstanceState == null) MultiActionFunction(12, this).invoke(ProfileStep.Profile)
    }

    companion object {
        /** Shows [fragment] under [tag] in the screen's container, in place of the section shown. */
        fun showChild(parent: AccountFragment, fragment: Fragment, tag: String) {
            // replace drops the current section; commit is asynchronous, so the new section
            // appears only after the current main-thread work.
            parent.childFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, tag).commit()
        }
    }
}

/**
 * Declared as a fun interface so that the lambda in analyticsProvider can implement it.
 */
fun interface AnalyticsProvider {
    fun tracker(): TrackingHelper
}

/** The account view model of the activity, built by the dependency graph's factory. */
val FragmentActivity.accountViewModel: AccountViewModel
    get() = ViewModelProvider(this, DependencyProvider.get(this).viewModelFactory(defaultViewModelProviderFactory))[AccountViewModel::class.java]

/** Reloads the signed-in user's profile. */
fun AccountViewModelJob(viewModel: AccountViewModel): suspend CoroutineScope.() -> Unit = {
    viewModel.loadProfile()
}

/** The account settings: one screen at a time in its container. */
class AccountSettingsFragment : BaseFragment() {

    /** Its screens' buttons above the screen shown, the personal data at first. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The result is called with an AccountScreen to show that screen in the container.
        val screens = MultiActionFunction(9, this)
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // mapOf keeps insertion order, so the buttons appear in this order.
            mapOf(
                AccountScreen.ACCOUNT to R.string.account_personal_data,
                AccountScreen.ACCOUNT_PASSWORD to R.string.account_password,
                AccountScreen.ACCOUNT_EMAIL to R.string.account_email,
                AccountScreen.NEWSLETTER to R.string.account_newsletters,
            ).forEach { (screen, label) -> addView(Button(context).apply { setText(label); setOnClickListener { screens(screen) } }) }
            // Added after the buttons, so the shown screen sits below them.
            addView(FrameLayout(context).apply { id = R.id.fragmentContainer })
            // Runs only on first creation, as in AccountFragment.
            if (savedInstanceState == null) screens(AccountScreen.ACCOUNT)
        }
    }

    /** The signed-in account's user data. */
    fun accountState(): UserData = UserData(TorviToHolder.getClient().store)
}

/** The signed-in account's e-mail address, kept when it signed in with a password. */
val UserData.email: String?
    get() = read("USER_PMS_EMAIL")

/** The login screen's helper and launcher under the names its sign-in button's handler reads. */
val com.telsanex.avengers.ui.account.AvengerLoginFragment.accountHelper: AccountHelper
    get() = userHelper

val com.telsanex.avengers.ui.account.AvengerLoginFragment.accountActivityResultLauncher: IntentLauncher
    get() = loginLauncher
