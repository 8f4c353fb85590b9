/*
 * Supports the PMC newsletters screen. It holds the navigation marker interfaces, access to the
 * PMC client and its screen tracking, the re-login dialog, the screen's view binding, and a launch
 * block that toggles a brand's newsletters. The dialog hands control back to
 * NewslettersView.openLogin, and the launch block routes through NewslettersViewModel.toggle.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.milibris.standalone.app.nationalgeographic.R
import javax.inject.Provider
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The navigator the PMC profile flow hands its screens. */
interface Navigator

/** A fragment of the PMC profile whose content scrolls under the profile's header. */
interface ScrollableHost

/** The PMC profile screen that hosts the profile's sub-screens. */
interface ProfileNavigator

/** Gives the sign-in flow of the screen holding it. */
interface NavigatorHolder {
    fun holder(): Provider<*>
}

/** The PMC client the app built at start. */
object TorviToHolder {
    /**
     * Throws if called before TorviToClient.instance is set.
     */
    fun getClient(): TorviToClient = TorviToClient.instance!!
}

/** The PMC client's screen views, sent to the app's tracker of the activity showing them. */
class ClientAnalytics {
    /**
     * Activities that are not a BaseActivity, or that have no tracker, send nothing; the page name
     * is fixed, so every caller is recorded as the newsletters screen.
     */
    fun trackScreen(activity: Activity) {
        (activity as? BaseActivity)?.tracker()?.trackScreen(PageContainer(TrackingPage(activity, "account/newsletters")))
    }
}

/**
 * Builds a new ClientAnalytics on every access; it holds no state.
 */
val TorviToClient.analytics: ClientAnalytics get() = ClientAnalytics()

/** The newsletters screen as its adapter, dialog and navigator see it. */
interface NewslettersView {
    fun setDialog(dialog: ReloginDialog?)

    fun setNavigator(navigator: Navigator?)

    fun getNavigator(): Navigator?

    fun openLogin()

    /** Asks the user to sign in again, the session having ended. */
    fun showRelogin(context: Context) {
        // The dialog calls back into this view when its positive button is pressed.
        val dialog = ReloginDialog(context, this)
        // Registered with the view before showing, so the view holds the dialog that is on screen.
        setDialog(dialog)
        dialog.show()
    }
}

/** Tells the user their session has ended and offers to sign in again. */
class ReloginDialog(context: Context, view: NewslettersView) : AlertDialog(context) {
    init {
        setMessage(context.getString(R.string.pmc_relogin_message))
        // AlertDialog dismisses itself after either button's listener runs, so the negative button
        // only closes it.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.login_button)) { _, _ -> view.openLogin() }
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ -> }
    }
}

/** The views of layout pmc_newsletters_fragment. */
class NewslettersBinding(
    val root: FrameLayout,
    val container: NestedScrollView,
    val progress: CircularProgressIndicator,
    val brandsList: RecyclerView,
    val statusText: TextView,
)

/** Coroutine launch with the defaults of a null context and start. */
object LifecycleScopes {
    /**
     * Coroutines launched here are cancelled when the fragment's lifecycle is destroyed.
     */
    fun scopeOf(fragment: Fragment): CoroutineScope = fragment.lifecycleScope
}

/** Switches the brand [name]'s newsletters [ids] through the newsletters screen's view model. */
@Suppress("UNUSED_PARAMETER")
fun SyncIdsLaunch(
    fragment: NewslettersFragment,
    name: String,
    ids: List<*>,
    continuation: Any?,
    silentMode: Boolean,
): suspend CoroutineScope.() -> Unit = {
    ViewModelProvider(fragment, NewslettersViewModel.Factory)[NewslettersViewModel::class.java].toggle(name, ids, silentMode)
}
