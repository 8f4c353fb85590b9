/*
 * Holds process-wide in-app update state for the Play Core AppUpdateManager. checkUpdate builds a
 * manager from appContext, asks it for update info, and passes the preferences and manager to a
 * ResultMapper on the main thread. The manager is kept so that onDestroy can unregister
 * updateState from it and drop the callback and activity reference.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import androidx.lifecycle.DefaultLifecycleObserver
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import java.lang.ref.WeakReference

object UpdateChecker : DefaultLifecycleObserver {
    @JvmField
    var appUpdateManager: AppUpdateManager? = null

    @JvmField
    var updateCallback: UpdateCallback? = null

    lateinit var refActivity: WeakReference<Activity>

    @JvmField
    var debugEnabled: Boolean = false

    /** Whether an update is offered as an immediate (blocking) prompt rather than a flexible one. */
    @JvmField
    var displayImmediatePrompt: Boolean = false

    @JvmField
    var maxRetries: Int = 4

    /**
     * 259200000 ms is 72 hours, or three days.
     */
    @JvmField
    var updateIntervalMs: Long = 259200000L

    lateinit var appContext: Context

    @JvmField
    val updateState = UpdateState()

    @JvmField
    var requestCode: Int = 1458

    val askInterval get() = updateIntervalMs
    val maxFlexibleShows get() = maxRetries
    val activityRef get() = refActivity
    val updateListener get() = updateCallback

    override fun onCreate(owner: LifecycleOwner) {}

    /**
     * refActivity is lateinit, so it must be assigned before a destroy while a manager exists, or
     * clear() throws.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        appUpdateManager?.let { manager ->
            synchronized(manager) {
                // The listener is removed while holding the manager's lock, so it cannot race with
                // other code synchronized on the same manager.
                manager.unregisterListener(updateState)
            }
            updateCallback = null
            refActivity.clear()
        }
        // This is reset even when no manager was set, so the next checkUpdate begins fresh.
        appUpdateManager = null
    }

    override fun onPause(owner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}

    @JvmStatic
    fun checkUpdate() {
        // appContext must be set before this call, because reading an unset lateinit property
        // throws.
        val prefs = PreferenceManager.getDefaultSharedPreferences(appContext)
        log("checkUpdate()")
        val manager = AppUpdateManagerFactory.create(appContext)
        val result = manager.appUpdateInfo
        result.addOnSuccessListener(TaskExecutors.MAIN_THREAD, SuccessListenerAdapter(1, ResultMapper(24, prefs, manager)))
        // The new manager replaces any earlier one without unregistering the earlier one.
        appUpdateManager = manager
    }

    @JvmStatic
    fun log(message: String, vararg args: Any?) {
        // With debugging off, the arguments are never formatted.
        if (debugEnabled) {
            String.format(message, *args)
        }
    }
}
