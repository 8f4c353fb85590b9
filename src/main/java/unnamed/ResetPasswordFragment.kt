/*
 * Shows a reset-password form whose email field is prefilled from the "Email" argument and given
 * an InputValidationWatcher built with the email pattern. onViewCreated looks up the required
 * views, builds a ResetPasswordBinding, wires the watcher and the button, and collects the
 * activity-scoped view model's resetPasswordState while the view is at least started. Loading
 * toggles the navigation progress indicator, Success replaces the info text, and Error shows a
 * message on the text layout. onDestroyView removes the watcher and drops the binding.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.Guideline
import androidx.core.util.PatternsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.milibris.standalone.app.nationalgeographic.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ResetPasswordFragment : BaseFragment(R.layout.pmc_reset_password_fragment) {

    /**
     * Scoped to the activity, so the instance outlives this fragment's views and is shared with
     * anything else in that activity asking for the same class; lazy so requireActivity runs only
     * on first use.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity())[ResetPasswordViewModel::class.java] }
    /**
     * Set only after every required view was found; null before onViewCreated finishes and after
     * onDestroyView.
     */
    private var binding: ResetPasswordBinding? = null

    /** Gives the view model the reset request goes through, for its click handler. */
    val authHost: Lazy<AuthHost<ResetPasswordViewModel>?> = lazy { AuthHost { viewModel } }
    /**
     * Kept so onDestroyView can detach the same watcher instance it added.
     */
    private var emailWatcher: InputValidationWatcher? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // The watcher is removed before binding is cleared, because the edit text is reached only
        // through the binding.
        emailWatcher?.let { binding?.text?.removeTextChangedListener(it) }
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Restyles the toolbar each time the fragment resumes.
        toolbarStyleUpdater.updateStyle(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Optional views are looked up without a check; a missing required view ends in an exception
        val flowForm = ViewFinder.findChildViewById(view, R.id.flowForm) as Flow?
        var missingId = R.id.formInfoText
        // missingId always holds the view being checked, so the exception names the first absent
        // one. Example: formInfoText found and formInfoTitle absent leaves missingId at
        // formInfoTitle.
        if ((ViewFinder.findChildViewById(view, R.id.formInfoText) as AppCompatTextView?) != null) {
            missingId = R.id.formInfoTitle
            if ((ViewFinder.findChildViewById(view, R.id.formInfoTitle) as AppCompatTextView?) != null) {
                val formLogo = ViewFinder.findChildViewById(view, R.id.formLogoIV) as ImageView?
                val pmcLogo = ViewFinder.findChildViewById(view, R.id.pmcLogoIV) as ImageView?
                missingId = R.id.resetPasswordBtn
                val button = ViewFinder.findChildViewById(view, R.id.resetPasswordBtn) as MaterialButton?
                if (button != null) {
                    missingId = R.id.resetPasswordET
                    val text = ViewFinder.findChildViewById(view, R.id.resetPasswordET) as TextInputEditText?
                    if (text != null) {
                        missingId = R.id.resetPasswordTIL
                        val textLayout = ViewFinder.findChildViewById(view, R.id.resetPasswordTIL) as TextInputLayout?
                        if (textLayout != null) {
                            val verticalMiddleGuideline = ViewFinder.findChildViewById(view, R.id.verticalMiddleGL) as Guideline?
                            val viewBinder = ResetPasswordBinding(view, button, text, textLayout)
                            with(viewBinder) {
                                // The watcher is attached before setText, so the prefilled email
                                // also passes through it.
                                val watcher = InputValidationWatcher(button, text.text, PatternsCompat.EMAIL_ADDRESS)
                                emailWatcher = watcher
                                text.addTextChangedListener(watcher)
                                // With no arguments or no "Email" entry this sets null, which
                                // leaves the field empty.
                                text.setText(arguments?.getCharSequence("Email"))
                                // Reads the field at click time; null text becomes an empty string
                                // before reaching the view model.
                                button.setOnClickListener { viewModel.onResetPasswordClick(text.text?.toString().orEmpty()) }
                            }
                            binding = viewBinder
                            // repeatOnLifecycle cancels the collection when the view stops and
                            // starts it again on STARTED, so states arriving while stopped are not
                            // handled then.
                            viewLifecycleOwner.lifecycleScope.launch {
                                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                                    launch {
                                        // collectLatest cancels a still-running block for an older
                                        // state once a newer one arrives.
                                        viewModel.resetPasswordState.collectLatest { state ->
                                            requireNavigation().setProgressVisible(state is ResetPasswordState.Loading)
                                            // Success can cast formInfoText without a null check
                                            // because the chain above already found it.
                                            when (state) {
                                                is ResetPasswordState.Success -> {
                                                    (ViewFinder.findChildViewById(view, R.id.formInfoText) as AppCompatTextView).setText(R.string.pmc_reset_password_sent)
                                                }
                                                is ResetPasswordState.Error -> {
                                                    // A null message from the view model falls back to
                                                    // the default error string.
                                                    textLayout.error = state.message ?: getString(R.string.pmc_error_default_message)
                                                }
                                                is ResetPasswordState.Loading -> {
                                                }
                                                is ResetPasswordState.Initial -> {
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Returning here means the throw below runs only when a required
                            // lookup failed.
                            return
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/name form of the first missing ID.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
