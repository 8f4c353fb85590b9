package unnamed

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** Push notification state of the device. */
class PushHelper {
    /** Whether the app may show notifications. */
    fun checkState(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
