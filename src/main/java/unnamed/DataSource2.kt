package unnamed

import android.app.ActivityManager
import android.content.Context
import androidx.core.app.ActivityManagerCompat
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object DataSource2 {
    /** A low-RAM device, as the system reports it. */
    fun isLowEndDevice(context: Context): Boolean =
        ActivityManagerCompat.isLowRamDevice(context.getSystemService(ActivityManager::class.java))

    /** A task already completed with [value]. */
    fun <T> forResult(value: T): Task<T> = Tasks.forResult(value)
}
