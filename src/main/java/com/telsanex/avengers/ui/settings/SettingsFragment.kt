/*
 * Builds the settings screen and routes each settings row to its action. inflateBinding inflates
 * the layout and checks every required view before building the binding. onViewCreated then
 * attaches a tracking presenter for the "account/settings" page and registers a result launcher.
 * It also sets the push switch from the push helper and wires the row click handlers. The consent
 * row opens consent settings, two rows open build-configured URLs through the shared openCustomTab
 * helper, and the contact row hands its click to SettingsClickListener.
 */
package com.telsanex.avengers.ui.settings

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textview.MaterialTextView
import com.milibris.standalone.app.nationalgeographic.BuildConfig
import com.milibris.standalone.app.nationalgeographic.R
import javax.inject.Inject
import unnamed.AdvertProvider
import unnamed.TrackingHelper
import unnamed.BaseBindingFragment
import unnamed.ConsentConfig
import unnamed.DebugConfig
import unnamed.DefaultScreenPresenter
import unnamed.DispatchingClickListener
import unnamed.PageContainer
import unnamed.PushHelper
import unnamed.SettingsBinding
import unnamed.SettingsClickListener
import unnamed.SettingsResultContract
import unnamed.TrackingPage
import unnamed.findView
import unnamed.getHostActivity
import unnamed.resolveColor

class SettingsFragment : BaseBindingFragment<SettingsBinding>() {
    //region init
    @Inject
    lateinit var debuggable: DebugConfig
    @Inject
    lateinit var pushHelper: PushHelper
    @Inject
    lateinit var consentHelper: ConsentConfig
    @Inject
    lateinit var consentConfig: ConsentConfig
    @Inject
    lateinit var advertProvider: AdvertProvider
    @Inject
    internal lateinit var analytics: TrackingHelper

    lateinit var activityLauncher: ActivityResultLauncher<*>

    // Binds the views of fragment_settings, failing on the first one that is missing.
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): SettingsBinding {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        // missingId always holds the ID of the view being looked up, so the exception names the
        // first missing one; for example, if cmpTV is absent, the message carries the resource
        // name of R.id.cmpTV.
        var missingId = R.id.adInspector
        val adInspector = findView<MaterialTextView>(view, R.id.adInspector)
        if (adInspector != null) {
            missingId = R.id.cguInfoTV
            val cguInfoTV = findView<MaterialTextView>(view, R.id.cguInfoTV)
            if (cguInfoTV != null) {
                missingId = R.id.cmpTV
                val cmpTV = findView<MaterialTextView>(view, R.id.cmpTV)
                if (cmpTV != null) {
                    missingId = R.id.confidentialPolicyTV
                    val confidentialPolicyTV = findView<MaterialTextView>(view, R.id.confidentialPolicyTV)
                    if (confidentialPolicyTV != null) {
                        missingId = R.id.contactTV
                        val contactTV = findView<MaterialTextView>(view, R.id.contactTV)
                        if (contactTV != null) {
                            missingId = R.id.pushSettingsCB
                            val pushSettingsCB = findView<MaterialSwitch>(view, R.id.pushSettingsCB)
                            if (pushSettingsCB != null) {
                                missingId = R.id.pushSettingsProxy
                                val pushSettingsProxy = findView<FrameLayout>(view, R.id.pushSettingsProxy)
                                if (pushSettingsProxy != null) {
                                    // The root view is cast to LinearLayoutCompat, so a layout
                                    // whose root is another type fails here with a
                                    // ClassCastException instead of the missing-view error.
                                    return SettingsBinding(
                                        view as LinearLayoutCompat, adInspector, cguInfoTV, cmpTV,
                                        confidentialPolicyTV, contactTV, pushSettingsCB, pushSettingsProxy
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its "package:type/name" form so the failure
        // message is readable.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is rebuilt each time the view is created, tagging the screen as the
        // "account/settings" tracking page of the host activity.
        presenter = DefaultScreenPresenter(
            contract = PageContainer(
                tracker = TrackingPage(page = "account/settings", context = requireContext().getHostActivity()),
            )
        )

        activityLauncher = registerForActivityResult(SettingsResultContract(2)) { }

        // binding is asserted non-null, so this step relies on the binding already being in place
        // once super.onViewCreated returns; otherwise it throws.
        binding!!.run {
            // The switch state is read from the push helper each time the view is created, so it
            // follows the stored setting and not any saved view state.
            pushSettingsCB.isChecked = pushHelper.isEnabled(view.context)
            // The frame takes the taps of the whole row: the shared click handler (kind 6) toggles
            // the switch and writes the push setting.
            pushSettingsProxy.setOnClickListener(DispatchingClickListener(6, this@SettingsFragment, this))
            // Each row is bound with a method reference, so the handlers receive the clicked view
            // and use its context.
            cmpTV.setOnClickListener(::onCMPClick)
            cguInfoTV.setOnClickListener(::onCGUInfoClick)
            confidentialPolicyTV.setOnClickListener(::onCDPClick)
            contactTV.setOnClickListener(::onContactUsClick)
        }

        // Reads the injected debug flag.
        debuggable
    }
    //endregion

    //region ui
    private fun onCMPClick(view: View) {
        // The flag is set before showSettings is called, so it is already in place when the
        // consent settings open.
        consentConfig.useCustomUI = true
        consentHelper.showSettings(requireContext().getHostActivity())
    }

    private fun onCGUInfoClick(view: View) {
        // Both legal rows share openCustomTab and differ only in the BuildConfig URL they pass.
        openCustomTab(view.context, BuildConfig.CUSTOM_TABS_CGU)
    }

    private fun onCDPClick(view: View) {
        openCustomTab(view.context, BuildConfig.CUSTOM_TABS_CDP)
    }

    private fun onContactUsClick(view: View) {
        // A new SettingsClickListener is built on each tap and given the same view.
        SettingsClickListener(this, 0).onClick(view)
    }
    //endregion

    companion object {
        /**
         * Opens the URL in a Custom Tab.
         */
        @JvmStatic
        fun openCustomTab(context: Context, url: String) {
            // @JvmStatic exposes this helper as a static method, so Java callers can use it
            // without the Companion reference.
            val builder = CustomTabsIntent.Builder()
            val theme = context.theme
            val colorSurface = resolveColor(R.attr.colorSurface, theme)
            // ORing in 0xFF000000 forces the alpha byte to full, so the toolbar and navigation bar
            // are opaque; for example, 0x80FFFFFF becomes 0xFFFFFFFF.
            val opaqueSurface = colorSurface or 0xFF000000.toInt()
            // Forcing the light scheme means the tab ignores the system dark mode, and the default
            // params below apply the surface colour.
            builder.setColorScheme(CustomTabsIntent.COLOR_SCHEME_LIGHT)
            builder.setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(opaqueSurface).setNavigationBarColor(opaqueSurface)
                    .build()
            )
            // The tab shows the page title in its toolbar and may open the link as an Instant App.
            builder.setShowTitle(true)
            builder.setInstantAppsEnabled(true)
            val customTabsIntent = builder.build()

            // Uri.parse does not validate the string, so a malformed BuildConfig URL reaches
            // launchUrl unchanged.
            customTabsIntent.launchUrl(context, Uri.parse(url))
        }
    }
}
