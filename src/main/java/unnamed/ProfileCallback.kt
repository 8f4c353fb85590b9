/*
 * Routes the profile screen's observed values to the fragment: kind 0 fills the information row
 * with the first name, else the nickname, else the name; kind 1 toggles the logout button; any
 * other kind is read as the connection flag.
 */
package unnamed

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.ui.account.ProfileFragment

/**
 * What the profile screen does with its view model's values; [kind] picks the value: 0 the
 * signed-in user's profile, 1 the loading state, 2 whether someone is connected.
 */
class ProfileCallback(private val profile: ProfileFragment, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // A null profile, or one with none of the three names set, leaves the text as it was. Only
        // an explicit false navigates; null or true does nothing.
        when (kind) {
            // The information row names the user once their profile is known.
            0 -> (value as ProductId?)?.let { user ->
                (user.firstName ?: user.nickname ?: user.name)?.let { profile.binding.accountInformationTV.text = it }
            }
            // The profile cannot be reloaded while it loads.
            1 -> profile.binding.logoutBtn.isEnabled = value != RightsUiState.Loading
            // Signed out: the account tab goes back to its sign-in screen.
            else -> if (value == false) profile.findNavController().navigate(R.id.navigation_login)
        }
    }
}
