/*
 * Adapts a FragmentActivity to ActivityResultHost by exposing it as a plain Activity and passing
 * result-requesting launches straight to it.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity

class ActivityLauncher(activity: FragmentActivity) : ActivityResultHost {
    @JvmField
    val activity: Activity = activity

    override fun getActivity(): Activity = activity

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }
}
