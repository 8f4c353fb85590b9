/*
 * Small view and window helpers: visibility shortcuts, theme color lookup and edge-to-edge
 * drawing.
 */
package unnamed

import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.core.view.WindowCompat

/** Removes the view from the layout. */
fun View.hide() {
    visibility = View.GONE
}

/** Makes the view visible. */
fun View.show() {
    visibility = View.VISIBLE
}

/** [hide] and [show] as the merged lambdas call them. */
object ViewVisibility {
    fun gone(view: View) = view.hide()

    fun visible(view: View) = view.show()
}

/** The color the theme attribute [attr] resolves to in [theme]. */
fun resolveThemeColor(attr: Int, theme: Resources.Theme): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    // Suits attributes that hold a plain color. An attribute that fails to resolve leaves data at
    // 0, which reads as transparent black.
    return value.data
}

/** Lets the activity draw behind the status and navigation bars. */
fun Activity.applyEdgeToEdge() {
    // From here on, the app must apply the system-bar insets itself, or content lies under the
    // bars.
    WindowCompat.setDecorFitsSystemWindows(window, false)
}
