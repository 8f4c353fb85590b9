/*
 * Click handler for ProfileFragment that picks its action from aClick, fixed at construction. 1
 * reloads the profile, 0 starts the launch intent built by the account helper's client, and any
 * other value navigates to settings.
 */
package unnamed

import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.ui.account.AccountViewModel
import com.telsanex.avengers.ui.account.ProfileFragment
import kotlinx.coroutines.launch

class ProfileClickListener(private val profile: ProfileFragment, private val aClick: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (aClick) {
            1 -> with(profile) {
                val rightsViewModel: AccountViewModel = viewModel
                // Launching in viewModelScope lets loading outlive the click and cancels it when
                // the view model is cleared.
                rightsViewModel.viewModelScope.launch { rightsViewModel.loadProfile() }
            }
            0 -> with(profile) {
                val context = view.context
                // Throws ClassCastException when userHelper is not an AppAccountHelper.
                context.startActivity((userHelper as AppAccountHelper).client.buildLaunchIntent(context, false, null))
            }
            else -> profile.findNavController().navigate(R.id.action_navigation_profile_to_navigation_settings)
        }
    }
}
