/*
 * Builds the account page for a connected user. It sets up tracking for the page and click
 * handlers for account information, logout and settings, where settings also has a long-click
 * handler. When extra features are injected, it inserts one row per visible feature just below the
 * account information row, in a fixed order. It then observes the shared view model's profile,
 * loading state and connection state. Each stream goes to its own ProfileCallback for this
 * fragment, told apart by the numbers 0, 1 and 2. All observers are tied to the view's lifecycle,
 * so they stop when the view is destroyed.
 */
package com.telsanex.avengers.ui.account

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import com.milibris.standalone.app.nationalgeographic.R
import javax.inject.Inject
import unnamed.AccountFeature
import unnamed.AccountHelper
import unnamed.BaseAccountFragment
import unnamed.FeatureEntry
import unnamed.FragmentProfileBinding
import unnamed.PageContainer
import unnamed.PageExtras
import unnamed.TrackingPage
import unnamed.ProfileCallback
import unnamed.ProfileClickListener
import unnamed.ProfileLongClickListener
import unnamed.DefaultScreenPresenter
import unnamed.Screen
import unnamed.ViewAccountFeatureBinding
import unnamed.appName

class ProfileFragment : BaseAccountFragment<FragmentProfileBinding>() {

    @Inject
    lateinit var userHelper: AccountHelper

    /**
     * Graph-scoped, so AvengerLoginFragment's changes to the loading state reach this screen.
     */
    val viewModel: AccountViewModel by hiltNavGraphViewModels(R.id.appNavigation)

    /**
     * Only the three features listed below are ever read from this map; any other keys are
     * ignored.
     */
    @Inject
    lateinit var extraAccountSection: Map<AccountFeature, FeatureEntry>

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentProfileBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appName = requireContext().appName
        val accountPage = TrackingPage(appName, "account")
        // Bundle(1) only sizes the bundle for the single screen_type entry.
        val screenKey = Screen(appName, Bundle(1).apply { putString("screen_type", "account_page") })
        screenHolder = DefaultScreenPresenter(PageContainer(accountPage, screenKey, batch = PageExtras()))
        binding.accountInformationTV.setOnClickListener(ProfileClickListener(this, 0))
        binding.logoutBtn.setOnClickListener(ProfileClickListener(this, 1))
        binding.settingsTV.run {
            setOnClickListener(ProfileClickListener(this@ProfileFragment, 2))
            setOnLongClickListener(ProfileLongClickListener(this@ProfileFragment))
        }

        // With no extra features injected, the list keeps only its layout-defined rows.
        if (extraAccountSection.isNotEmpty()) {
            // The order of this list is the order of the rows on screen, because each row goes
            // directly after the one before it.
            val sections = listOf(
                AccountFeature.MagSubscription,
                AccountFeature.MagPMS,
                AccountFeature.DeviceList
            )
            binding.run {
                // Finds the slot just after the account information row; if that row is missing
                // (-1), insertion starts at 1. For example, with the row at index 2, the rows go
                // to 3, 4 and 5.
                var informationIndex = featureListLL.indexOfChild(accountInformationTV).let {
                    if (it >= 0) it else 0
                } + 1
                sections.forEach { accountFeature ->
                    extraAccountSection[accountFeature]?.let { featureEntry ->
                        if (featureEntry.visibleCheck()) {
                            val section =
                                ViewAccountFeatureBinding.inflate(layoutInflater, featureListLL, false).root
                            section.text = featureEntry.text
                            // An iconRes of 0 leaves the row without an icon and with its tint
                            // unchanged.
                            if (featureEntry.iconRes != 0) {
                                if (!featureEntry.keepTint) {
                                    // Clearing the tint lets the icon keep its own colours; API N
                                    // and above use the framework property, older versions use the
                                    // support setter.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        section.compoundDrawableTintList = null
                                    } else {
                                        section.setSupportCompoundDrawablesTintList(null)
                                    }
                                }
                                // Puts the icon in the end slot, on the right in left-to-right
                                // layouts.
                                section.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    featureEntry.iconRes,
                                    0
                                )
                            }
                            section.setOnClickListener { featureEntry.onClick() }
                            featureListLL.addView(section, informationIndex)
                            // Moves the slot forward so that the next visible feature goes below
                            // this one.
                            informationIndex++
                        }
                    }
                }
            }
        }
        viewModel.userProfile.observe(
            viewLifecycleOwner,
            ProfileCallback(this, 0)
        )
        viewModel.loadingStateFlow.observe(
            viewLifecycleOwner,
            ProfileCallback(this, 1)
        )
        viewModel.connectionState.observe(
            viewLifecycleOwner,
            ProfileCallback(this, 2)
        )
    }
}
