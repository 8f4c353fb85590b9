/*
 * Handles broadcasts for Facebook custom-tab activities, with kind choosing the action. Kind 2
 * finishes the target activity. Kind 3 restarts the main activity with the refresh action and the
 * URL taken from the broadcast. Any other kind is ignored.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.facebook.CustomTabActivity
import com.facebook.CustomTabMainActivity

class MultiReceiver(@JvmField val kind: Int, @JvmField var target: Any?) : BroadcastReceiver() {

    /**
     * Takes the same two values in swapped order.
     */
    constructor(target: Any?, kind: Int) : this(kind, target)

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            2 -> (target as CustomTabActivity).finish()
            3 -> {
                val refreshIntent = Intent(target as CustomTabMainActivity, CustomTabMainActivity::class.java)
                refreshIntent.action = CustomTabMainActivity.REFRESH_ACTION
                val extraKey = CustomTabMainActivity.EXTRA_URL
                // Throws if the broadcast arrives with a null intent. The URL extra is copied
                // under the same key it was read from.
                refreshIntent.putExtra(extraKey, intent!!.getStringExtra(extraKey))
                // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
                refreshIntent.addFlags(603979776)
                (target as CustomTabMainActivity).startActivity(refreshIntent)
            }
        }
    }
}
