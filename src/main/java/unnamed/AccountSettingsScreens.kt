package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.ui.account.AccountViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

// The PMC account screens: the account screen with its sections, and the account settings with
// their screens (MultiActionFunction kinds 9 and 12, ViewClickHandler kind 6).

/** The screens of the account settings. */
enum class AccountScreen { ACCOUNT, ACCOUNT_PASSWORD, ACCOUNT_EMAIL, NEWSLETTER }

/** The sections of the account screen are the steps the PMC profile screen opens on. */
typealias AccountSection = ProfileStep

/** The e-mail screens read their address from the "Email" argument, as the reset form does. */
typealias EmailResetFragment = ResetPasswordFragment

/** A new password is chosen through the link the reset form sends. */
typealias PasswordFragment = ResetPasswordFragment

typealias NewsletterSettingsFragment = NewslettersFragment

/**
 * The account screen: one section at a time in its container (the profile, the personal details
 * or the newsletters). Back is handled in every section but the profile, and shows the profile.
 */
class AccountFragment : BaseFragment() {

    @Inject
    lateinit var tracker: TrackingHelper

    val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            isEnabled = false
            showChild(this@AccountFragment, ProfileFragment(), "profile")
        }
    }

    /** The activity this screen is in, which holds the account view model. */
    val host: FragmentActivity?
        @JvmName("getAccountHost") get() = activity

    /** The activity whose tracker the sections' screens are tracked with. */
    fun analyticsProvider(): BaseActivity = requireActivity() as BaseActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).apply { id = R.id.fragmentContainer }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    companion object {
        /** Shows [fragment] under [tag] in the screen's container, in place of the section shown. */
        fun showChild(parent: AccountFragment, fragment: Fragment, tag: String) {
            parent.childFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, tag).commit()
        }
    }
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).apply { id = R.id.fragmentContainer }

    /** The signed-in account's user data. */
    fun accountState(): UserData = UserData(TorviToHolder.getClient().store)
}

/** The signed-in account's e-mail address, kept when it signed in with a password. */
val UserData.email: String?
    get() = read("USER_PMS_EMAIL")

/** The signed-in account under its title ("Title" argument, else the screen's own): e-mail and name. */
class AccountFormFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val user = UserData(TorviToHolder.getClient().store)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = arguments?.getString("Title") ?: getString(R.string.account_form_title) })
            addView(TextView(context).apply { text = user.email.orEmpty() })
            addView(TextView(context).apply { text = user.read("USER_FIRST_NAME") ?: user.read("USER_NAME").orEmpty() })
        }
    }
}

/** The login screen's helper and launcher under the names its sign-in button's handler reads. */
val com.telsanex.avengers.ui.account.AvengerLoginFragment.accountHelper: AccountHelper
    get() = userHelper

val com.telsanex.avengers.ui.account.AvengerLoginFragment.accountActivityResultLauncher: ActivityLauncher2
    get() = loginLauncher
