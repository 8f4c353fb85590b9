/*
 * Builds the sign-in flow's screens in code, without layouts, and steers them through the host
 * TorviToActivity's LoginOrchestrator. Each submit follows one pattern. It reads the connect
 * service from the SDK's remote, shows progress, and runs the call on the view's lifecycle scope
 * inside runCatching. It then hides progress and either has the orchestrator show success or
 * writes the failure's message into the screen's error text. The account store handed to the
 * service is always the global TorviToClient instance's, so that client must exist before any
 * screen submits.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import androidx.core.util.PatternsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.milibris.standalone.app.nationalgeographic.R
import com.torvito.android.v4.TorviToActivity
import com.torvito.android.v4.ui.connector.social.google.GoogleOneTapActivity
import kotlinx.coroutines.launch

// The screens of the sign-in flow: the selector, and the e-mail sign-in and sign-up forms.

object AuthFragments {
    /** The form for [state]: sign-up for SignUpScreen, sign-in otherwise. */
    fun newInstance(state: ScreenState): Fragment = AuthFragment().apply {
        // The form reads SIGN_UP back with requireArguments, so a form made without this factory
        // throws when its view is created.
        arguments = Credential.bundleOf("SIGN_UP" to (state == SignUpScreen))
    }
}

/**
 * Throws ClassCastException when the host activity is not a TorviToActivity.
 */
private val Fragment.orchestrator: LoginOrchestrator get() = (requireActivity() as TorviToActivity).orchestrator

/** Offers to sign in or to create an account, under the title of the service it is for. */
class SelectorFragment : Fragment() {
    // Google One Tap signs in, or falls back to the sign-in form when it has no saved credential.
    private val oneTap = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Any result but RESULT_OK, cancellation included, goes to LoginNavigation.openSignIn.
        if (it.resultCode == Activity.RESULT_OK) orchestrator.showSuccess() else LoginNavigation.openSignIn(orchestrator)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // BundleCompat gives a typed read on every API level; with no arguments or no entry, no
        // title is shown.
        val displayConfig = arguments?.let { BundleCompat.getParcelable(it, "EXTRA_DISPLAY_CONFIG", DisplayConfig::class.java) }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            displayConfig?.title?.let { addView(TextView(context).apply { text = it }) }
            addView(Button(context).apply {
                text = "Sign in"
                // Both buttons share FragmentClickListener and differ only in the index passed: 0
                // here, 1 for account creation.
                setOnClickListener(FragmentClickListener(this@SelectorFragment, 0))
            })
            addView(Button(context).apply {
                text = "Create an account"
                setOnClickListener(FragmentClickListener(this@SelectorFragment, 1))
            })
            // Made before the buttons so the Facebook callback can write into it, but added last
            // so it sits below them.
            val error = TextView(context)
            addView(Button(context).apply {
                text = "Continue with Facebook"
                // Each click passes a new FacebookSignIn holding this fragment and the error view.
                setOnClickListener { FacebookLogin.client(this@SelectorFragment, FacebookSignIn(this@SelectorFragment, error)) }
            })
            addView(Button(context).apply {
                text = "Continue with Google"
                setOnClickListener { oneTap.launch(Intent(context, GoogleOneTapActivity::class.java)) }
            })
            addView(error)
        }
    }
}

/**
 * Facebook's answer: its access token signs in with the account service, then the flow moves on
 * to its connectors; a refusal is shown in [error], a cancelled login changes nothing.
 */
class FacebookSignIn(private val fragment: Fragment, private val error: TextView) :
    FacebookCallback<com.facebook.login.LoginResult> {
    override fun onSuccess(result: com.facebook.login.LoginResult) {
        val orchestrator = fragment.orchestrator
        // Read when Facebook answers, not when the screen is built; the cast throws if the remote
        // is not a ConnectRemote.
        val service = ((ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value)
        // Null when the orchestrator has no connector config or the config names no signup
        // service; sign-in then goes ahead without one.
        val signupService = (orchestrator.args.connectorConfig as ConnectorConfig?)?.signupService?.id
        orchestrator.setProgressVisible(true)
        // Runs on the view's lifecycle scope, so the work is cancelled when the fragment's view is
        // destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val signIn = runCatching {
                // The !! throws when no client exists yet; runCatching turns that, like a refused
                // sign-in, into a message in the error text.
                service.signInWithFacebook(TorviToClient.instance!!.accountManager, result.accessToken.token, signupService)
            }
            orchestrator.setProgressVisible(false)
            signIn.onSuccess { orchestrator.showSuccess() }
                .onFailure { error.text = it.message }
        }
    }

    override fun onCancel() {}

    override fun onError(error: FacebookException) {
        // Facebook's own errors go straight to the error text, with no progress shown or hidden.
        this.error.text = error.message
    }
}

/**
 * The e-mail and password form. Sent, it signs in (or up) with the account service; then the flow
 * moves on to its connectors, or the service's refusal is shown under the form.
 */
class AuthFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val signUp = requireArguments().getBoolean("SIGN_UP")
        val email = EditText(context).apply {
            hint = "E-mail"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        val password = EditText(context).apply {
            hint = "Password"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val error = TextView(context)
        val submit = Button(context).apply { text = if (signUp) "Create an account" else "Sign in" }
        // Sent only with an e-mail address of the right form.
        email.addTextChangedListener(InputValidationWatcher(submit, email.text, PatternsCompat.EMAIL_ADDRESS))
        submit.setOnClickListener {
            // Service and store are read at click time, so they need only exist by the first
            // submit.
            val service = ((ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value)
            val store = TorviToClient.instance!!.accountManager
            orchestrator.setProgressVisible(true)
            viewLifecycleOwner.lifecycleScope.launch {
                val result = runCatching {
                    // One call serves both forms, with signUp choosing which; the fields are read
                    // when the coroutine runs, after the click.
                    service.signIn(store, email.text.toString(), password.text.toString(), signUp)
                }
                // Hidden before either outcome is handled, since runCatching has already caught
                // any failure.
                orchestrator.setProgressVisible(false)
                result.onSuccess { orchestrator.showSuccess() }
                    .onFailure { error.text = it.message }
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(email)
            addView(password)
            addView(submit)
            addView(error)
            // Signing in, the e-mail connector also offers a sign-in link and a password reset.
            if (!signUp) {
                addView(Button(context).apply {
                    setText(R.string.pmc_magic_link_title)
                    // Both extra screens are shown under the SignInScreen state, each with its own
                    // tag.
                    setOnClickListener { orchestrator.showFragment(SignInScreen, "magic_link", MagicLinkFragment()) }
                })
                addView(Button(context).apply {
                    setText(R.string.pmc_reset_password_title)
                    setOnClickListener {
                        // Hands over the e-mail typed so far, possibly empty, under the key Email.
                        val fragment = ResetPasswordFragment().apply { arguments = Credential.bundleOf("Email" to email.text.toString()) }
                        orchestrator.showFragment(SignInScreen, "reset_password", fragment)
                    }
                })
            }
        }
    }
}

/** The signed-in account, as the flow shows it when opened while signed in: sign-out closes it. */
class SignedInFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = "You are signed in." })
            addView(Button(context).apply {
                text = "Sign out"
                setOnClickListener {
                    val service = ((ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value)
                    orchestrator.setProgressVisible(true)
                    viewLifecycleOwner.lifecycleScope.launch {
                        // Signs out of the same global account store the sign-in screens use.
                        service.signOut(TorviToClient.instance!!.accountManager)
                        orchestrator.setProgressVisible(false)
                        // requireActivity throws if the fragment was detached by the time sign-out
                        // returns; otherwise the activity closes with RESULT_OK.
                        requireActivity().run {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
            })
        }
    }
}
