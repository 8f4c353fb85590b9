/*
 * Gives the reader and the download manager one place for device facts. Tablet status and display
 * metrics are passed through to ScreenUtils, low-RAM status comes from the system's
 * ActivityManager, and preferences are the app's default SharedPreferences.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import androidx.core.app.ActivityManagerCompat

/** Device helpers the reader and the download manager use. */
object DeviceUtils {
    /**
     * The answer is whatever ScreenUtils.isTablet gives for this context.
     */
    fun isTablet(context: Context): Boolean = ScreenUtils.isTablet(context)

    /** A low-RAM device, as the system reports it. */
    fun isLowEndDevice(context: Context): Boolean =
        ActivityManagerCompat.isLowRamDevice(context.getSystemService(ActivityManager::class.java))

    /**
     * May be null, as ScreenUtils.getDisplayMetrics returns it.
     */
    fun getDisplayMetrics(context: Context): DisplayMetrics? = ScreenUtils.getDisplayMetrics(context)

    /**
     * Every caller with the same package gets the same default preferences file.
     */
    fun getDefaultSharedPreferences(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
}
