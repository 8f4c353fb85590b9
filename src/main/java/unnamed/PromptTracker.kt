/*
 * Holds prompt-limit settings and counters for a PromptPolicy, backed by the app's default
 * SharedPreferences. Debug formatting runs only when the debug flag is set, and that flag is
 * false.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity

class PromptTracker(context: FragmentActivity) : PromptPolicy {
    val context: Context = context
    val maxCount = 5
    /**
     * 168 hours × 3,600,000 ms = 604,800,000 ms, which is one week.
     */
    val windowMillis: Long = 168L * 60L * 60L * 1000L
    val minCount = 3
    val debug = false

    val prefs: SharedPreferences = DeviceUtils.getDefaultSharedPreferences(context.applicationContext)

    var promptCount = 0
    var lastPromptTime = 0L

    fun logDebug(format: String, vararg args: Any?) {
        if (debug) {
            String.format(format, *args)
        }
    }
}
