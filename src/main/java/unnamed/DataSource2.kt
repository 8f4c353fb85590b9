package unnamed

import android.app.ActivityManager
import android.content.Context
import androidx.core.app.ActivityManagerCompat

object DataSource2 {
    /** A low-RAM device, as the system reports it. */
    fun isLowEndDevice(context: Context): Boolean =
        ActivityManagerCompat.isLowRamDevice(context.getSystemService(ActivityManager::class.java))
}
