/*
 * Handles clicks on four settings actions, chosen by action: 0 opens the contact activity, 1 and 2
 * open URLs read from remote config, and any other value launches a consent request. Every branch
 * also records a tracked screen through the fragment's tracker; branch 0 tracks before opening,
 * while the others track after.
 */
package unnamed

import android.content.Intent
import android.view.View

import com.telsanex.avengers.ui.settings.SettingsFragment
import com.telsanex.contact.ui.ContactActivity

internal class SettingsClickListener(private val fragment: SettingsFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                fragment.tracker.trackScreen(PageContainer(TrackingPage(TrackingContext.from(view.context), "contact")))
                // fails if the contact form was never injected
                fragment.contactForm
                // The collected extras are added to ContactConfig.extras before the contact
                // activity is started.
                val extras = ContactExtras.collect()
                ContactConfig.extras.putAll(extras)
                fragment.startActivity(Intent(view.context, ContactActivity::class.java))
            }
            1 -> {
                // The URL is read from remote config on each click, not cached here.
                SettingsFragment.openUrl(view.context, fragment.appConfig.remoteConfig.getString("url_cgu"))
                fragment.tracker.trackScreen(PageContainer(TrackingPage(TrackingContext.from(view.context), "cgu")))
            }
            2 -> {
                SettingsFragment.openUrl(view.context, fragment.appConfig.remoteConfig.getString("url_legal"))
                fragment.tracker.trackScreen(PageContainer(TrackingPage(TrackingContext.from(view.context), "privacy")))
            }
            else -> {
                // Consent id and premium status are read at click time, so the request reflects
                // their current values.
                val consentHelper = fragment.consentHelper
                val isPremium = fragment.adsProvider.isPremium
                fragment.consentLauncher.launch(
                    ConsentRequest(
                        384,
                        "YOUR_CMP_PROPERTY_NAME",
                        34972,
                        "YOUR_PRIVACY_MANAGER_ID",
                        false,
                        true,
                        consentHelper.extraId,
                        true,
                        false,
                        isPremium,
                        "NGE"
                    )
                )
                // Tracking runs after the launch call returns.
                fragment.tracker.trackScreen(PageContainer(TrackingPage(TrackingContext.from(view.context), "cmp")))
            }
        }
    }

}
