package unnamed

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.batch.android.Batch
import com.batch.android.PushNotificationType
import java.util.EnumSet

/** Push notification state of the device. */
class PushHelper {
    /** Whether the app may show notifications. */
    fun checkState(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** The push setting as the settings screen reads it: notifications allowed and not turned off in Batch. */
    fun isEnabled(context: Context): Boolean =
        checkState(context) && PushNotificationType.NONE !in Batch.Push.getNotificationsType(context)

    /** Turns the app's push notifications on or off in Batch. */
    fun setEnabled(context: Context, enabled: Boolean) = Batch.Push.setNotificationsType(
        if (enabled) EnumSet.complementOf(EnumSet.of(PushNotificationType.NONE)) else EnumSet.of(PushNotificationType.NONE)
    )
}
