/*
 * Describes AppsFlyer events and starts the AppsFlyer SDK once per tracker, only when a dev key is
 * supplied.
 */
package unnamed

import android.content.Context
import com.appsflyer.AppsFlyerLib

/** An AppsFlyer in-app event; it is only sent when it has a context. */
class AppsFlyerEvent(val context: Context?, val eventName: String, val params: Map<String, Any>? = null)

/** The app's AppsFlyer setup (see [AppsFlyerTrackerImpl]). */
interface AppsFlyerTracker

/** Starts AppsFlyer when a dev key is given; without one, AppsFlyer tracking stays off. */
class AppsFlyerTrackerImpl(context: Context, devKey: String?) : AppsFlyerTracker {
    val isTrackingEnabled = devKey != null

    init {
        if (devKey != null) {
            // Passes no conversion listener, then starts tracking with the same context.
            AppsFlyerLib.getInstance().init(devKey, null, context).start(context)
        }
    }
}
