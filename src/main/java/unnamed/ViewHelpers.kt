package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBindings

/** Removes the view from the layout. */
fun View.hide() {
    visibility = View.GONE
}

/** Makes the view visible. */
fun View.show() {
    visibility = View.VISIBLE
}

/** The color the theme attribute [attr] resolves to in [theme]. */
fun resolveThemeColor(attr: Int, theme: Resources.Theme): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return value.data
}

/** The view with [id] below [view], or null. */
fun <T : View> findView(view: View, id: Int): T? = ViewBindings.findChildViewById(view, id)

/** The activity this context belongs to. */
fun Context.getHostActivity(): Activity {
    var context: Context = this
    while (context !is Activity) {
        context = (context as? ContextWrapper)?.baseContext ?: error("$this has no activity")
    }
    return context
}

/** Lets the activity draw behind the status and navigation bars. */
fun Activity.applyEdgeToEdge() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
}
