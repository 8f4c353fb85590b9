/*
 * Carries account session changes to tracking and closes sign-in screens with their outcome.
 * SessionEvent subclasses describe a login, sign-up, logout or expiry. onSessionChanged updates
 * the tracker's user and sends an account event labelled with the origin. DefaultAuthHandler sets
 * the activity's result and finishes it. The TrackingHelper extensions rename its calls, and
 * UserProperties is one map shared by the whole process.
 */
package unnamed

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.torvito.android.v4.ui.connector.social.google.GoogleOneTapActivity

/** What the account session went through, as the tracking bridge (the merged collector's kinds 3 and 4) takes it. */
sealed class SessionEvent

class SessionLoggedIn(val user: ProductId?, val origin: String?) : SessionEvent()

class SessionRegistered(val user: ProductId?, val origin: String?) : SessionEvent()

object SessionLoggedOut : SessionEvent()

object SessionExpired : SessionEvent()

/** Keeps the last session event seen. */
class SessionHolder {
    var lastEvent: SessionEvent? = null
}

/** Hands the session's changes to the tracker and to the auth handler. */
class AccountTrackingBridge(val tracker: Any?, val authHandler: Any?) {
    companion object {
        /** Tells the tracker who signed in (or up) on [page], and from where. */
        fun onSessionChanged(bridge: AccountTrackingBridge, user: ProductId?, page: TrackedContext?, registered: Boolean, origin: String?) {
            // tracker must be a TrackingHelper; any other value, null included, makes the cast
            // throw.
            val tracker = bridge.tracker as TrackingHelper
            tracker.updateUser(user?.webId, user?.id, user?.firstName, true)
            // A sign-up is sent with the action signup, anything else with login; a null origin
            // becomes an empty label.
            tracker.trackEvent(EventContainer(SendTrackingEvent("account", if (registered) "signup" else "login", origin ?: "", page?.screenName())))
        }
    }
}

/** The page being tracked when the session changes outside a screen: none. */
fun TrackingContext.current(): TrackedContext? = null

/** What a sign-in screen reports its end to. */
interface AuthHandler {
    fun onSuccess(activity: Activity, message: String)

    fun onFailure(activity: Activity, message: String)
}

class AuthEnvironment(val tracker: Any?)

/** Ends the sign-in screen with its outcome, and keeps the signed-in user. */
class DefaultAuthHandler(val environment: AuthEnvironment) : AuthHandler {
    var user: ProductId? = null
        private set

    fun updateUser(user: ProductId?) {
        this.user = user
    }

    override fun onSuccess(activity: Activity, message: String) {
        // The result is set before finish, so the calling screen receives RESULT_OK in its result
        // callback.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun onFailure(activity: Activity, message: String) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }
}

/** The handler that One Tap's result is reported to, while a sign-in screen waits for it. */
val oneTapAuthHandler = MutableLiveData<AuthHandler?>()

/**
 * Every GoogleOneTapActivity shares this one holder, so the handler set on it is seen by all of
 * them.
 */
val GoogleOneTapActivity.authHandler: MutableLiveData<AuthHandler?> get() = oneTapAuthHandler

fun TrackingHelper.setUser(webId: String?, batchIdentifier: String?, firstName: String?, isConnected: Boolean) =
    updateUser(webId, batchIdentifier, firstName, isConnected)

fun TrackingHelper.track(event: TrackingEvent) = trackEvent(
    EventContainer(SendTrackingEvent(event.eventCategory, event.eventAction, event.eventLabel, event.value), event.attribution, event.bundle)
)

val TrackingHelper.properties: UserProperties get() = UserProperties

/** The user properties the trackers set (such as "paywall_subscriber"). */
object UserProperties {
    /**
     * A single object holds the values, so every tracker reads and overwrites the same names;
     * setting a name twice keeps the last value.
     */
    val values = mutableMapOf<String, String>()

    fun set(name: String, value: String) {
        values[name] = value
    }
}
