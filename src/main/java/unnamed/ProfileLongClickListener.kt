/*
 * Reads USER_ID from the profile store of the fragment's user helper, cast to AppAccountHelper,
 * and shows it in a long toast, which is empty when the id is unset.
 */
package unnamed

import android.view.View
import android.widget.Toast
import com.telsanex.avengers.ui.account.ProfileFragment

/** A long press on the profile's settings row shows the signed-in user's id (for support). */
class ProfileLongClickListener(private val profile: ProfileFragment) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val userId = (profile.userHelper as AppAccountHelper).client.profileStore.getUserData("USER_ID")
        Toast.makeText(view.context, userId.orEmpty(), Toast.LENGTH_LONG).show()
        // Returning true consumes the long press.
        return true
    }
}
