/*
 * Gives the package short names for AndroidX, Play Core, Play services and Facebook SDK types. It
 * adds extension functions and objects that forward to library calls in the shape callers expect.
 * Nothing here holds state: the update helpers act on the AppUpdateManager they are given. The
 * install listener that is registered and the one that is cleared are both
 * UpdateChecker.updateState, so registering and clearing work as a pair on that one object. The
 * objects turn extension members such as asLiveData, viewModelScope and bundleOf into plain calls
 * that take the receiver as an argument.
 */
package unnamed

import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.ui.AppBarConfiguration
import com.facebook.internal.CallbackManagerImpl.RequestCodeOffset
import com.facebook.login.LoginFragment
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions

// The AndroidX and Play services types that the files import from this package.
typealias Initializer = androidx.startup.Initializer<Any>
typealias ViewBinding = androidx.viewbinding.ViewBinding
typealias ViewModel = androidx.lifecycle.ViewModel
typealias ViewModelLazy<VM> = androidx.lifecycle.ViewModelLazy<VM>
typealias SuccessContinuation<T, R> = com.google.android.gms.tasks.SuccessContinuation<T, R>
typealias LifecycleOwner = androidx.lifecycle.LifecycleOwner

/**
 * Forwards to updateAvailability() on each read, giving Play Core's availability code for the
 * update this info describes.
 */
val AppUpdateInfo.availability: Int get() = updateAvailability()
val AppUpdateInfo.installStatus: Int get() = installStatus()

/** Non-null when the update may be run with these options. */
fun AppUpdateInfo.updateIntentFor(options: AppUpdateOptions): AppUpdateOptions? = if (isUpdateTypeAllowed(options)) options else null

/** The install-state listener that the update flow keeps on the manager: UpdateChecker's. */
fun AppUpdateManager.registerInstallListener() = registerListener(UpdateChecker.updateState)
/**
 * Each read builds a new InstallListeners over the same manager; since they hold nothing else, any
 * of them clears the same listener.
 */
val AppUpdateManager.listenerRegistry get() = InstallListeners(this)
class InstallListeners(private val manager: AppUpdateManager) {
    // Removes the very object registerInstallListener adds, so both must keep naming
    // UpdateChecker.updateState for a clear to undo a register.
    fun clear() = manager.unregisterListener(UpdateChecker.updateState)
}



/** Flow.asLiveData in the static form Java callers use (its file facade's name). */
object FlowLiveDataConversions {
    /**
     * Uses asLiveData's default context and timeout, so the flow is collected while the LiveData
     * has active observers.
     */
    fun <T> asLiveData(flow: kotlinx.coroutines.flow.Flow<T>): androidx.lifecycle.LiveData<T> = flow.asLiveData()
}

object ViewModelScopes {
    /**
     * The scope is cancelled when the view model is cleared, so coroutines launched on it stop
     * with it.
     */
    fun viewModelScope(viewModel: ViewModel): kotlinx.coroutines.CoroutineScope = viewModel.viewModelScope
}


/** NavOptions' constructor is internal: its builder makes the options. */
fun NavOptions(
    singleTop: Boolean, restoreState: Boolean, popUpToId: Int, popUpToInclusive: Boolean, popUpToSaveState: Boolean,
    enterAnim: Int, exitAnim: Int, popEnterAnim: Int, popExitAnim: Int
): androidx.navigation.NavOptions = androidx.navigation.NavOptions.Builder().setLaunchSingleTop(singleTop)
    .setRestoreState(restoreState).setPopUpTo(popUpToId, popUpToInclusive, popUpToSaveState).setEnterAnim(enterAnim)
    .setExitAnim(exitAnim).setPopEnterAnim(popEnterAnim).setPopExitAnim(popExitAnim).build()

/** NavController's navigate with options and no arguments. */
fun androidx.navigation.NavController.navigate(resId: Int, navOptions: androidx.navigation.NavOptions?) =
    navigate(resId, null, navOptions)

/** androidx.core's bundleOf under the merged lambdas' name. */
object BundleHelper {
    // Spreads the pairs into bundleOf: a later pair with a key already used overwrites the earlier
    // value, and a value of a type Bundle cannot hold throws.
    fun bundleOfPairs(vararg pairs: Pair<String, Any?>) = androidx.core.os.bundleOf(*pairs)
}

/** A back callback's switch; setting it tells the dispatcher itself. */
var androidx.activity.OnBackPressedCallback.enabled: Boolean
    get() = isEnabled
    set(value) { isEnabled = value }

/** Nothing more to tell: setting [enabled] has told the dispatcher. */
val androidx.activity.OnBackPressedCallback.enabledChangedCallback: (() -> Unit)? get() = null

// Facebook login's result handling: the sign-in fragment's client and the login request code.

fun LoginFragment.loginHandler(): com.facebook.login.LoginClient = loginClient

fun com.facebook.login.LoginClient.handleActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) =
    onActivityResult(requestCode, resultCode, data)

/**
 * The full request code for this offset, to compare with the requestCode an activity result comes
 * back with before handing it to handleActivityResult.
 */
fun RequestCodeOffset.code(): Int = toRequestCode()

/** Play services' availability check (its served part, GoogleApiAvailabilityLight). */
object PlayServicesCheck {
    val shared: com.google.android.gms.common.GoogleApiAvailabilityLight
        get() = com.google.android.gms.common.GoogleApiAvailabilityLight.getInstance()

    val requiredVersion: Int = com.google.android.gms.common.GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
}

/**
 * Returns a ConnectionResult status code, SUCCESS when the installed Play services is usable and
 * at least [version].
 */
fun com.google.android.gms.common.GoogleApiAvailabilityLight.statusFor(context: android.content.Context, version: Int): Int =
    isGooglePlayServicesAvailable(context, version)

// androidx.activity's result contract, androidx.sqlite's open-helper callback and WorkManager's log tags.
typealias ActivityResultContract<I, O> = androidx.activity.result.contract.ActivityResultContract<I, O>
typealias ActivityResult = androidx.activity.result.ActivityResult

/** The framework BackEvent's values, which androidx.activity's BackEventCompat reads on API 34. */
object BackEventHelper {
    /**
     * These getters touch android.window.BackEvent directly, so they must only be called on API 34
     * and up, where that class exists.
     */
    fun touchX(event: android.window.BackEvent): Float = event.touchX
    fun touchY(event: android.window.BackEvent): Float = event.touchY
    fun progress(event: android.window.BackEvent): Float = event.progress
    fun swipeEdge(event: android.window.BackEvent): Int = event.swipeEdge
}


// Navigation UI's toolbar up button: the app-bar configuration and its fallback when nothing is popped.
fun androidx.navigation.NavController.getCurrentDestination() = currentDestination
val AppBarConfiguration.fallback get() = fallbackOnNavigateUpListener
/**
 * Wraps the listener in a lambda that calls it anew on each invocation; the Boolean is whether the
 * listener handled navigating up.
 */
val androidx.navigation.ui.AppBarConfiguration.OnNavigateUpListener.onNavigateUp: () -> Boolean get() = { onNavigateUp() }
