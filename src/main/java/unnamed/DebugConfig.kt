/*
 * Shows a long toast only in debug builds; the message lambda is never called otherwise, so
 * building the text costs nothing in release.
 */
package unnamed

import android.content.Context
import android.widget.Toast

/**
 * Whether this is a debug build; debug builds show diagnostic messages on screen.
 */
class DebugConfig(private val context: Context, val isDebug: Boolean) {
    fun showMessage(message: () -> String) {
        if (isDebug) Toast.makeText(context, message(), Toast.LENGTH_LONG).show()
    }
}
