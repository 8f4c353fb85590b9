/*
 * Shows the login screen with a settings action in the options menu. It forwards login-button
 * clicks to the view model's account helper. It watches the connection state, so that a disconnect
 * sets the shared loading state to ConnectionNeeded and a successful connection pops this screen
 * off the navigation stack. The view model is scoped to the appNavigation graph, so this screen
 * and the profile screen share state.
 */
package com.telsanex.avengers.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.milibris.standalone.app.nationalgeographic.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.AccountHelper
import unnamed.IntentLauncher
import unnamed.BaseAccountFragment
import unnamed.FragmentLoginBinding
import unnamed.TrackingHelper
import unnamed.PageContainer
import unnamed.TrackingPage
import unnamed.RightsUiState
import unnamed.DefaultScreenPresenter
import unnamed.SignupServiceBuilder
import unnamed.appName
import unnamed.safePopBackStack

open class AvengerLoginFragment : BaseAccountFragment<FragmentLoginBinding>() {

    @Inject
    lateinit var userHelper: AccountHelper

    @Inject
    lateinit var activityResult: StartActivityForResult

    @Inject
    lateinit var navigationTracker: TrackingHelper

    @Inject
    lateinit var signupServiceBuilder: SignupServiceBuilder

    /**
     * Scoped to the appNavigation graph, so it is the same instance that ProfileFragment uses
     * within that graph.
     */
    private val viewModel: AccountViewModel by hiltNavGraphViewModels(R.id.appNavigation)

    /**
     * Assigned in onCreate, because registerForActivityResult must be called before the fragment
     * is created; reading it earlier throws.
     */
    lateinit var loginLauncher: IntentLauncher

    final override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLoginBinding =
        FragmentLoginBinding.inflate(inflater, container, false)

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called, and the login menu with its settings
        // action would not appear.
        setHasOptionsMenu(true)

        loginLauncher = registerForActivityResult(activityResult) { }
    }

    final override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.login, menu)
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // Returns true so that the selection counts as handled once navigation to settings has
        // started.
        R.id.action_settings -> true.also {
            findNavController().navigate(R.id.navigation_settings, null)
        }
        else -> super.onOptionsItemSelected(item)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Rebuilt on each view creation and tagged with the not-connected account page for
        // tracking.
        screenHolder = DefaultScreenPresenter(
            PageContainer(
                tracker = TrackingPage(requireContext().appName, "account/home/not_connected")
            )
        )

        binding.loginBtn.setOnClickListener {
            // Login goes through the view model's helper, not through this fragment's injected
            // userHelper field.
            viewModel.userHelper.initiateLogin(this)
        }

        // LiveData delivers its current value on observe, so a user who is already connected is
        // popped off at once.
        viewModel.connectionState.observe(viewLifecycleOwner) { connected ->
            if (connected.not()) {
                // StateFlow ignores an emit equal to its current value, so repeated disconnects do
                // not wake collectors again.
                lifecycleScope.launch { viewModel.loadingState.emit(RightsUiState.ConnectionNeeded) }
            } else {
                lifecycleScope.launch { findNavController().safePopBackStack() }
            }
        }
    }
}
