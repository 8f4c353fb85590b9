/*
 * Runs a login flow inside one activity container. It keeps the current screen in a state flow and
 * swaps fragments to match it. Each show method first records its screen state and then changes
 * the container's fragment. navigateTo, refresh and restoreState each turn a stored state into a
 * call to one of those methods. Once the object is built, refresh runs in the activity's lifecycle
 * scope. saveState writes the screen state under a fixed key and then lets the result handler save
 * its own state, and restoreState reads both back in the same order.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Bundle key under which saveState stores the screen state and restoreState reads it back.
 */
private const val UI_ORCHESTRATOR_STATE = "UI_ORCHESTRATOR_STATE"

class LoginOrchestrator(
    val activity: FragmentActivity,
    val progressView: ProgressView,
    val userInfo: Flow<Any?>,
    val analytics: NavigationController,
    uiContainer: FrameLayout,
    val connectors: List<ScopedComponent>,
    val args: LoginArgs,
) : StatefulView, ProgressView {

    val uiContainer: ViewGroup = uiContainer

    /**
     * Starts as ForcedSignInScreen when args.startWithSignIn is set, otherwise as SelectorScreen;
     * every show method updates it before touching fragments.
     */
    val screenState: kotlinx.coroutines.flow.MutableStateFlow<Any?> =
        UiUtils.stateOf(if (args.startWithSignIn) ForcedSignInScreen else SelectorScreen)

    val connectorHolder = ConnectorHolder(connectors)
    val stateHandler = StateHandler(screenState, 1)

    // One state handler per connector, built from each connector's lazily created factory
    val resultHandler = ResultHandler(
        connectors.map {
            ((it as ConnectorComponent).factory.value as ConnectorFactory)
                .create(activity, analytics, args.connectorConfig as ConnectorConfig)
        }
    )

    init {
        activity.lifecycleScope.launch { refresh() }
    }

    /**
     * Forwards to the injected progressView, so this orchestrator can be passed wherever a
     * ProgressView is expected.
     */
    override fun setProgressVisible(visible: Boolean) {
        progressView.setProgressVisible(visible)
    }

    override fun saveState(bundle: Bundle) {
        // The current screen value must be Parcelable, or this cast throws.
        bundle.putParcelable(UI_ORCHESTRATOR_STATE, screenState.value as Parcelable?)
        resultHandler.saveState(bundle)
    }

    override fun restoreState(bundle: Bundle) {
        // A null state and ExternalScreen leave the container as it is, and both sign-in states go
        // through LoginNavigation rather than showSignIn.
        val state = ParcelableCompat.getParcelable(bundle, UI_ORCHESTRATOR_STATE, ScreenState::class.java) as ScreenState?
        when(state) {
            SignInScreen,
            ForcedSignInScreen -> LoginNavigation.openSignIn(this)
            SignUpScreen -> showSignUp()
            is ConnectorsScreen -> showSuccess()
            SelectorScreen -> showSelector()
            is ExternalScreen -> {}
            null -> {}
        }
        // Connector handler state is restored after the screen is chosen, whichever branch ran.
        resultHandler.restoreState(bundle)
    }

    /**
     * ForcedSignInScreen goes through SelectorScreen handling, which shows connectors when signed
     * in and the selector otherwise. SignInScreen and SignUpScreen go straight to the selector,
     * and ExternalScreen returns to its origin. SelectorScreen and ConnectorsScreen are left
     * unchanged.
     */
    fun refresh() {
        val screen = screenState.value as ScreenState?
        when (screen) {
            ForcedSignInScreen -> navigateTo(SelectorScreen)
            SignInScreen, SignUpScreen -> showSelector()
            is ExternalScreen -> navigateTo(screen.origin)
            else -> {}
        }
    }

    /**
     * Navigation uses the value read back after the update, not the argument, so it follows
     * whatever the flow now holds.
     */
    fun setScreen(state: ScreenState) {
        screenState.update(state)
        navigateTo(screenState.value as ScreenState?)
    }

    /**
     * Recording ExternalScreen(origin) lets refresh navigate back to origin later; the fragment is
     * placed in the container under the given tag.
     */
    fun showFragment(origin: ScreenState, tag: String, fragment: Fragment) {
        val state = ExternalScreen(origin)
        screenState.update(state)
        val supportFragmentManager = activity.supportFragmentManager
        UiUtils.replaceFragment(supportFragmentManager, uiContainer.id, fragment, tag)
    }

    /**
     * args.connectorId is handed to the connectors once and then cleared, so later showSuccess
     * calls pass null.
     */
    fun showSuccess() {
        val state = ConnectorsScreen()
        screenState.update(state)
        val supportFragmentManager = activity.supportFragmentManager
        val connectorId = args.connectorId as String?
        connectorHolder.showConnectors(uiContainer, supportFragmentManager, connectorId)
        args.connectorId = null
    }

    fun showSignUp() {
        val state = SignUpScreen
        screenState.update(state)
        val supportFragmentManager = activity.supportFragmentManager
        // The tag check keeps an existing sign-up fragment instead of replacing it again on
        // repeated calls.
        if (supportFragmentManager.findFragmentByTag("signup") == null) {
            val id = uiContainer.id
            UiUtils.replaceFragment(supportFragmentManager, id, AuthFragments.newInstance(state), "signup")
        }
    }

    fun showSignIn(hasError: Boolean) {
        // hasError changes only the recorded state; the fragment is always created for
        // SignInScreen.
        val state = if (hasError) ForcedSignInScreen else SignInScreen
        screenState.update(state)
        val supportFragmentManager = activity.supportFragmentManager
        if (supportFragmentManager.findFragmentByTag("signin") == null) {
            val id = uiContainer.id
            UiUtils.replaceFragment(supportFragmentManager, id, AuthFragments.newInstance(SignInScreen), "signin")
        }
    }

    fun showSelector() {
        val state = SelectorScreen
        screenState.update(state)
        val supportFragmentManager = activity.supportFragmentManager
        if (supportFragmentManager.findFragmentByTag("selector") == null) {
            val id = uiContainer.id
            val displayConfig = args.displayConfig as DisplayConfig?
            val fragment: Fragment = SelectorFragment()
            // The display config goes into the fragment's arguments only when args supplies one;
            // otherwise the fragment gets no arguments.
            if (displayConfig != null) {
                fragment.arguments = Credential.bundleOf(Pair("EXTRA_DISPLAY_CONFIG", displayConfig))
            }
            UiUtils.replaceFragment(supportFragmentManager, id, fragment, "selector")
        }
    }

    /**
     * SelectorScreen becomes the connectors view when the session is already signed in;
     * ExternalScreen and null do nothing here.
     */
    fun navigateTo(state: ScreenState?) {
        when (state) {
            SignInScreen -> LoginNavigation.openSignIn(this)
            ForcedSignInScreen -> showSignIn(true)
            SignUpScreen -> showSignUp()
            is ConnectorsScreen -> {
                showSuccess()
            }
            SelectorScreen -> {
                if (AuthSession.getInstance().isSignedIn()) showSuccess() else showSelector()
            }
            else -> {}
        }
    }
}
