package unnamed

import android.content.res.Resources
import android.util.TypedValue
import android.view.View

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
