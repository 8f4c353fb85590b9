/*
 * Models the sign-in flow's screens as a sealed, parcelable ScreenState, so the current screen can
 * be saved in a Bundle and read back with ParcelableCompat. It also holds the flow's helpers.
 * StateHandler pairs a MutableStateFlow of the screen with its kind, and ResultHandler passes save
 * and restore to the handlers that keep state. ConnectorHolder decides, once the signed-in step is
 * reached, whether to show the account or close the activity. AuthSession reports whether an
 * account is present.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.parcelize.Parcelize

// The screens of the sign-in flow and the helpers LoginOrchestrator uses.

/** The screen the sign-in flow shows; kept across configuration changes. */
sealed class ScreenState : Parcelable

/**
 * Each object screen is a single shared instance, so callers tell screens apart with `is` checks.
 */
@Parcelize
object SelectorScreen : ScreenState()

@Parcelize
object SignInScreen : ScreenState()

/** Sign-in the user must get through, as after an error. */
@Parcelize
object ForcedSignInScreen : ScreenState()

@Parcelize
object SignUpScreen : ScreenState()

/** Signed in: the connectors come next. */
@Parcelize
class ConnectorsScreen : ScreenState()

/** A screen of another part of the app, shown from [origin]. */
@Parcelize
class ExternalScreen(val origin: ScreenState) : ScreenState()

/** What a connector is set up with: the service the sign-up is for and an action token. */
@Parcelize
class ConnectorConfig(val signupService: SignupService?, val actionToken: ActionTokenParcelable?) : Parcelable

/** What the selector screen shows: the title of the service the sign-in is for. */
@Parcelize
class DisplayConfig(val title: String?) : Parcelable

/** How the sign-in screen was opened. */
class LoginArgs(
    val startWithSignIn: Boolean,
    val connectorConfig: Any?,
    var connectorId: Any?,
    val displayConfig: Any?,
)

/**
 * True shows the progress indicator and false hides it.
 */
interface ProgressView {
    fun setProgressVisible(visible: Boolean)
}

interface StatefulView {
    /**
     * Writes into a bundle shared with every other stateful handler, so each handler's keys must
     * not clash with the others'.
     */
    fun saveState(bundle: Bundle)

    fun restoreState(bundle: Bundle)
}

/** A provider that signs in through its own connector, built on first use. */
interface ConnectorComponent {
    /**
     * The factory is made on the first read of value and kept from then on.
     */
    val factory: Lazy<Any>
}

/**
 * A fun interface, so a lambda can stand in for it.
 */
fun interface ConnectorFactory {
    fun create(activity: FragmentActivity, analytics: NavigationController, config: ConnectorConfig): Any
}

/** The flow's screen state, and which part of the flow follows it. */
class StateHandler(val state: MutableStateFlow<Any?>, val kind: Int)

/** The connectors' handlers; those with state keep it in the flow's saved state. */
class ResultHandler(val handlers: List<Any>) {
    /**
     * Only handlers that are StatefulView take part, in list order; the others are skipped, and an
     * empty list leaves the bundle untouched.
     */
    fun saveState(bundle: Bundle) = handlers.filterIsInstance<StatefulView>().forEach { it.saveState(bundle) }

    /**
     * Restores in the same order that saveState wrote.
     */
    fun restoreState(bundle: Bundle) = handlers.filterIsInstance<StatefulView>().forEach { it.restoreState(bundle) }
}

/**
 * Shown once signed in. Right after the flow's own form (or the selector's Facebook login) signed
 * the user in, no connector is offered beyond sign-in, so the screen's work is done: its activity
 * closes with RESULT_OK.
 * Opened while signed in, it shows the account, with sign-out.
 */
class ConnectorHolder(val connectors: List<ScopedComponent>) {
    @Suppress("UNUSED_PARAMETER")
    fun showConnectors(container: ViewGroup, fragmentManager: FragmentManager, connectorId: String?) {
        // The fragment in the container decides the outcome. No fragment, or any fragment other
        // than the sign-in form or the selector, means the user arrived already signed in.
        val shown = fragmentManager.findFragmentById(container.id)
        if (shown !is AuthFragment && shown !is SelectorFragment) {
            // Shows the account screen under the tag "connectors" and leaves the activity open.
            UiUtils.replaceFragment(fragmentManager, container.id, SignedInFragment(), "connectors")
            return
        }
        var context: Context? = container.context
        // A view's context may be a wrapper, such as a theme wrapper, so the loop follows
        // baseContext until it reaches the Activity.
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        (context as Activity?)?.run {
            // RESULT_OK is set before finish so that the caller receives it.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}

object LoginNavigation {
    fun openSignIn(orchestrator: LoginOrchestrator) = orchestrator.showSignIn(false)
}

/** Whether someone is signed in on the device. */
class AuthSession private constructor() {
    /**
     * False when the client, its account manager or the account is null.
     */
    fun isSignedIn(): Boolean = TorviToClient.instance?.accountManager?.account != null

    companion object {
        /**
         * Created together with the companion, so getInstance always returns this one instance.
         */
        private val instance = AuthSession()

        fun getInstance() = instance
    }
}

object UiUtils {
    fun stateOf(value: Any?): MutableStateFlow<Any?> = MutableStateFlow(value)

    fun replaceFragment(fragmentManager: FragmentManager, containerId: Int, fragment: Fragment, tag: String) =
        FragmentHelper.showFragment(fragmentManager, containerId, fragment, tag)
}

/**
 * Same as setting value directly; StateFlow drops a value equal to the current one.
 */
fun MutableStateFlow<Any?>.update(value: Any?) {
    this.value = value
}

object ParcelableCompat {
    /**
     * Returns null when the key is absent.
     */
    fun <T> getParcelable(bundle: Bundle, key: String, type: Class<T>): T? = BundleCompat.getParcelable(bundle, key, type)
}
