/*
 * Sets up the magic-link email screen. onViewCreated looks up the views and bundles them with the
 * activity, navigation and both view models into one MagicLinkState. It then attaches watchers and
 * click listeners to that state, so the send button is enabled only while the email matches the
 * email-address pattern. A coroutine on the view lifecycle collects view state into the same
 * object, and the state is kept in a field so onDestroyView can detach the tracked watchers and
 * drop the view references.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.Guideline
import androidx.core.util.PatternsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.milibris.standalone.app.nationalgeographic.R
import kotlinx.coroutines.launch

class MagicLinkFragment : BaseFragment(R.layout.pmc_magic_link_fragment) {

    private var state: MagicLinkState? = null

    /**
     * Both view models are scoped to the host activity, so they are shared with its other
     * fragments and outlive this fragment's view.
     */
    private val viewModel: MagicLinkViewModel by viewModels({ requireActivity() })
    /**
     * Resolved on first access, which onViewCreated forces; earlier access fails inside
     * requireActivity.
     */
    private val sharedViewModel: SharedAuthViewModel by lazy {
        ViewModelProvider(requireActivity())[SharedAuthViewModel::class.java]
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Nothing needs cleaning up when onViewCreated never stored a state.
        val state = this.state ?: return

        // The same watcher instances that onViewCreated added are removed, and this must happen
        // before the views reference is cleared.
        state.layoutWatcher?.let { state.views?.emailInput?.removeTextChangedListener(it) }
        state.inputWatcher?.let { state.views?.emailInput?.removeTextChangedListener(it) }
        // Dropping views releases the view hierarchy while the fragment itself may outlive it.
        state.views = null
    }

    override fun onResume() {
        super.onResume()

        state?.navigation?.let {
            state?.activity
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each lookup assigns to a non-null type, so a missing id in the layout throws here.
        val magicLinkBtn: MaterialButton = view.findViewById(R.id.connectWithPasswordBtn)
        val divider: Flow = view.findViewById(R.id.connectWithPasswordDivider)
        val emailInput: TextInputEditText = view.findViewById(R.id.emailInputET)
        val emailLayout: TextInputLayout = view.findViewById(R.id.emailInputTIL)
        val endDiv: View = view.findViewById(R.id.endDiv)
        val bottomBarrier: Barrier = view.findViewById(R.id.formBottomBarrier)
        val magicLinkIcon: ImageView = view.findViewById(R.id.magicLinkIconIV)
        val pmcLogo: ImageView = view.findViewById(R.id.pmcLogoIV)
        val sendMagicLinkBtn: MaterialButton = view.findViewById(R.id.sendMagicLinkBtn)
        val startDiv: View = view.findViewById(R.id.startDiv)
        val subtitle: AppCompatTextView = view.findViewById(R.id.text)
        val subtitleDiv: AppCompatTextView = view.findViewById(R.id.textDiv)
        val titleTV: AppCompatTextView = view.findViewById(R.id.title)
        val verticalMiddleGL: Guideline = view.findViewById(R.id.verticalMiddleGL)

        val views = MagicLinkViews(
            title = titleTV,
            emailInput = emailInput,
            emailLayout = emailLayout,
            sendButton = sendMagicLinkBtn,
            connectButton = magicLinkBtn
        )
        val viewLifecycle = viewLifecycleOwner
        val activity = requireActivity()
        val navigation = requireNavigation()
        val viewModel = this.viewModel
        val sharedViewModel = this.sharedViewModel

        // When the optional Title argument is present, it replaces the layout's title text.
        val title = arguments?.getString("Title")
        val newState = MagicLinkState().apply {
            this.views = views
            this.activity = activity
            this.navigation = navigation
            this.viewModel = viewModel
            this.sharedViewModel = sharedViewModel
            this.layoutWatcher = LayoutErrorWatcher(views.emailLayout)
            // Built from the field's current text, so the send button's enabled state is correct
            // before any edit.
            this.inputWatcher = InputValidationWatcher(
                views.sendButton,
                views.emailInput?.text,
                PatternsCompat.EMAIL_ADDRESS
            )
        }

        views.emailInput?.addTextChangedListener(newState.inputWatcher)
        views.emailInput?.addTextChangedListener(newState.layoutWatcher)
        // Both buttons share newState; the second argument is what tells their listeners apart.
        views.sendButton?.setOnClickListener(MagicLinkClickListener(newState, 0))
        views.connectButton?.setOnClickListener(MagicLinkClickListener(newState, 1))

        if (title != null) {
            views.title?.text = title
        }

        // A message kept in the activity-scoped view model is restored into the field, and because
        // the watchers are already attached, setText runs them and updates the button.
        val message = newState.viewModel?.message
        if (message != null) {
            views.emailInput?.setText(message)
        }

        views.emailInput?.addTextChangedListener(
            LayoutErrorWatcher(views.emailLayout)
        )

        // Runs in the view lifecycle's scope, so collection is cancelled when the view is
        // destroyed.
        viewLifecycle.lifecycleScope.launch(
            block = ViewStateCollector(viewLifecycle, newState)
        )

        // Assigned last, so onDestroyView sees a state only once setup has finished.
        state = newState
    }
}
