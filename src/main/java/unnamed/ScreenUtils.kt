/*
 * Reads screen facts from the context's resources. The tablet test uses the current configuration,
 * so its answer can change when the window's size does.
 */
package unnamed

import android.content.Context
import android.util.DisplayMetrics

/** Screen size helpers. */
object ScreenUtils {
    /** A tablet is a device whose shorter side is at least 600 dp. */
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    fun getDisplayMetrics(context: Context): DisplayMetrics? = context.resources.displayMetrics
}
