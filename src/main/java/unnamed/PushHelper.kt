package unnamed

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** Push notification state of the device. */
class PushHelper {
    /** Whether the app may show notifications. */
    fun checkState(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** The push setting as the settings screen reads it: notifications allowed. */
    fun isEnabled(context: Context): Boolean = checkState(context)
}
