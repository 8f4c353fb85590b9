/*
 * Reads two lists of event names from the app's settings and uses them to decide how a resumed
 * activity is handled. scheduleInit runs fetchConfig once on the SDK executor. fetchConfig parses
 * the events config into productionEvents and predictionEligibleEvents. If either set is filled,
 * it sets up RightsInfo and replays the current activity through onActivityResumed. Every method
 * first asks CrashTracker whether a crash is already recorded and returns early if so.
 */
package unnamed

import android.app.Activity
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

internal object EventPredictionTracker {

    @JvmField
    val enabled = AtomicBoolean(false)
    @JvmField
    val productionEvents = LinkedHashSet<String>()
    @JvmField
    val predictionEligibleEvents = LinkedHashSet<String>()

    @JvmStatic
    @Synchronized
    fun scheduleInit() {
        if (CrashTracker.isTracked(this::class.java)) return
        try {
            SdkConfig.executor().execute {
                // getAndSet flips the flag atomically, so of several queued tasks only the first
                // one fetches.
                if (!enabled.getAndSet(true)) {
                    fetchConfig()
                }
            }
        } catch (e: Throwable) {
            CrashTracker.trackCrash(this::class.java, e)
        }
    }

    @JvmStatic
    fun onActivityResumed(activity: Activity) {
        if (CrashTracker.isTracked(this::class.java)) return
        try {
            try {
                if (enabled.get() && !CrashTracker.isTracked(RightsInfo::class.java)) {
                    // A failure reading RightsInfo is recorded against RightsInfo and counts as
                    // disabled, so the check above skips RightsInfo on later calls.
                    val isEnabled = try {
                        RightsInfo.isEnabled
                    } catch (e: Throwable) {
                        CrashTracker.trackCrash(RightsInfo::class.java, e)
                        false
                    }
                    // Tracking starts only when both conditions hold; otherwise the activity falls
                    // through to dispatchActivity.
                    if (isEnabled && (productionEvents.isNotEmpty() || predictionEligibleEvents.isNotEmpty())) {
                        ViewTracker.startTracking(activity)
                        return
                    }
                }
                ViewTracker.dispatchActivity(activity)
            } catch (e: Exception) {
            }
        } catch (e: Throwable) {
            CrashTracker.trackCrash(this::class.java, e)
        }
    }

    fun fetchConfig() {
        if (CrashTracker.isTracked(this)) return
        try {
            val settings = SettingsStore.query(SdkConfig.appId(), false) ?: return
            val configJson = settings.eventsConfigJson ?: return
            parseConfig(configJson)

            if (productionEvents.isNotEmpty() || predictionEligibleEvents.isNotEmpty()) {
                val ctx = ModelStorage.directory() ?: return
                RightsInfo.setup(ctx)
                val activityRef = ActivityHolder.currentActivity?.get()
                if (activityRef != null) {
                    onActivityResumed(activityRef)
                }
            }
        } catch (e: Exception) {
        } catch (e: Throwable) {
            CrashTracker.trackCrash(this, e)
        }
    }

    fun parseConfig(configJson: String) {
        if (CrashTracker.isTracked(this)) return
        try {
            val config = JSONObject(configJson)
            if (config.has("production_events")) {
                val arr = config.getJSONArray("production_events")
                val size = arr.length()
                if (size > 0) {
                    var i = 0
                    while (i < size) {
                        // The set drops repeats and keeps first-seen order, so ["a","a","b"] gives
                        // {a, b}.
                        productionEvents.add(arr.getString(i))
                        i++
                    }
                }
            }
            if (config.has("eligible_for_prediction_events")) {
                val arr = config.getJSONArray("eligible_for_prediction_events")
                val size = arr.length()
                if (size > 0) {
                    var i = 0
                    while (i < size) {
                        predictionEligibleEvents.add(arr.getString(i))
                        i++
                    }
                }
            }
        } catch (e: Exception) {
        } catch (e: Throwable) {
            CrashTracker.trackCrash(this, e)
        }
    }
}
