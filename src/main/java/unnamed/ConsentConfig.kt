package unnamed

import android.app.Activity
import android.content.Context
import tv.zenbetix.adsmanager.cmp.ConsentActivity

/**
 * The consent id is read only on first access of consent and cached after that.
 */
class ConsentConfig(val context: Context) {
    val extraId: String? = null
    /** Set by the settings screen before it opens the consent screen on the privacy manager. */
    var useCustomUI = false
    val consentLazy = lazy {
        context.retrieveCurrentConsentId()
    }
    val consent by consentLazy

    /** Opens the consent screen from the settings, with the CMP's settings request. */
    fun showSettings(activity: Activity) {
        val request = ConsentRequest(384, "YOUR_CMP_PROPERTY_NAME", 34972, "YOUR_PRIVACY_MANAGER_ID", false, true, extraId, useCustomUI, false, false, "NGE")
        activity.startActivity(request.setClass(activity, ConsentActivity::class.java))
    }

    /** Called each time the consent screen's message is up and the screen started: logs the state it starts from. */
    fun obtainAgreement(launcher: IntentLauncher, isFirstRun: Boolean) {
        logMessage("CMP - obtainAgreement firstRun=$isFirstRun ${(consent as ConsentManager).consentState}")
    }
}
