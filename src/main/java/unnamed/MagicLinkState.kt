/*
 * Wires the magic-link form through one shared MagicLinkState holder that is filled while the view
 * lives. Clicks read the typed address and either ask MagicLinkViewModel to send a link, or store
 * the address in SharedAuthViewModel and move to password sign-in. ViewStateCollector mirrors the
 * view model's state: progress while Sending, a toast on Sent, and the field error on Failed.
 * LayoutErrorWatcher clears that error on the next edit. Every reference is nullable and read with
 * ?., so a click or state change after the holder is cleared does nothing.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.milibris.standalone.app.nationalgeographic.R
import com.torvito.android.v4.TorviToActivity
import kotlinx.coroutines.CoroutineScope

/** The views of the magic-link form that its listeners use. */
class MagicLinkViews(
    val title: AppCompatTextView?,
    val emailInput: TextInputEditText?,
    val emailLayout: TextInputLayout?,
    val sendButton: MaterialButton?,
    val connectButton: MaterialButton?,
)

/** What the magic-link form holds while its view lives. */
class MagicLinkState {
    /**
     * Listeners and the collector read these through ?. each time, so clearing them to null turns
     * those callbacks into no-ops rather than crashes.
     */
    var views: MagicLinkViews? = null
    var activity: FragmentActivity? = null
    var navigation: LoginOrchestrator? = null
    var viewModel: MagicLinkViewModel? = null
    var sharedViewModel: SharedAuthViewModel? = null
    var layoutWatcher: LayoutErrorWatcher? = null
    var inputWatcher: InputValidationWatcher? = null
}

/** The sign-in flow of the PMC screen this fragment is shown in. */
fun Fragment.requireNavigation(): LoginOrchestrator = (requireActivity() as TorviToActivity).orchestrator

/** Clears the field's error as soon as its text is edited. */
class LayoutErrorWatcher(private val layout: TextInputLayout?) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Runs on every edit, so an error set by a failed request disappears as soon as the user
        // starts retyping.
        layout?.error = null
    }
}

/** [action] 0 sends the sign-in link to the address typed; 1 signs in with a password instead. */
class MagicLinkClickListener(private val state: MagicLinkState, private val action: Int) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        // With no view, field or text this is an empty string, so the view model never receives
        // null.
        val email = state.views?.emailInput?.text?.toString().orEmpty()
        when (action) {
            // The outcome comes back only through the view model's state, which ViewStateCollector
            // shows.
            0 -> state.viewModel?.sendMagicLink(email)
            else -> {
                // Stored before navigating so the next sign-in screen can offer the same address.
                state.sharedViewModel?.email = email
                state.navigation?.showSignIn(false)
            }
        }
    }
}

/** Shows the link request's progress and outcome while the form's view is started. */
fun ViewStateCollector(owner: LifecycleOwner, state: MagicLinkState): suspend CoroutineScope.() -> Unit = {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // repeatOnLifecycle cancels this collection when the view stops and starts a new one on
        // start; a StateFlow hands each new collector its current value, so the last state is
        // shown again on every restart.
        state.viewModel?.state?.collect { result ->
            state.navigation?.setProgressVisible(result == MagicLinkViewModel.State.Sending)
            // Idle and Sending only drive the progress indicator set just above.
            when (result) {
                is MagicLinkViewModel.State.Sent -> state.activity?.let {
                    // Needs a context; the toast is skipped when the activity reference has
                    // already been cleared.
                    Toast.makeText(it, R.string.pmc_magic_link_sent, Toast.LENGTH_LONG).show()
                }
                is MagicLinkViewModel.State.Failed -> state.views?.emailLayout?.error = result.message
                else -> Unit
            }
        }
    }
}
