/*
 * Works out where the app was opened from and passes analytics settings to Firebase Analytics.
 * Construction records the accessibility and location-permission user properties. getCampaign
 * turns the launching Activity's referrer into a UTM-style query string and caches it in campaign,
 * with lastCheckMillis and needsRecheck deciding when the cache is reused. onConsentUpdate
 * forwards analytics-storage consent, and sanitizeBundle truncates event parameters.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.accessibility.AccessibilityManager

import androidx.core.content.ContextCompat
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType

class CampaignTracker(
    context: Context
) : CampaignSource, ConsentListener {
    /**
     * Kotlin runs this block before the property initializers below because they come later in
     * declaration order. It only calls the companion function, so no instance field is read before
     * it is set.
     */
    init {
        // The value is true only when the service exists, is enabled and has touch exploration on.
        // A missing service gives false.
        setUserProperty(
            "accessibility",
            (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager).let { accessibilityManager ->
                accessibilityManager != null && accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled
            }
                .toString()
        )
        setUserProperty(
            "geoloc_enabled",
            (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED)
                .toString()
        )
    }

    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    private var campaign: String? = null
    private var lastCheckMillis: Long = 0
    private var pendingCampaign: String? = null
    private var needsRecheck = true

    /** Set by the application at start; sent with every screen view. */
    var pageHitId: String? = null

    override fun getCampaign(context: Context): String? {
        val now = System.currentTimeMillis()
        // 1800000 ms is 30 minutes. lastCheckMillis is updated on every call, so campaign is
        // cleared only after 30 minutes with no call at all.
        if (now - lastCheckMillis > 1800000) {
            this.campaign = null
        }
        this.lastCheckMillis = now

        // needsRecheck starts true and this class only ever sets it to false. After one full
        // check, the cached campaign is returned until a 30-minute gap clears it.
        if (this.campaign != null && !needsRecheck) {
            LOG.log(this, "knowed campaign, no recheck")
            return this.campaign
        }

        // Only an Activity has a referrer to read. Any other context fixes the default campaign
        // and stops later rechecks.
        if (context !is Activity) {
            this.needsRecheck = false
            this.campaign = CampaignSource.constants.DEFAULT_CAMPAIGN
            LOG.log(this, "context is not an activity")

            return this.campaign
        }

        this.needsRecheck = false

        val uri: Uri? = ReferrerExtractor.extract(context)

        if (uri == null) {
            if (this.campaign == null) {
                this.campaign = CampaignSource.constants.DEFAULT_CAMPAIGN

                LOG.log(this, "referrer null, first check")
            } else {
                LOG.log(this, "referrer not null, campaign knowed")
            }

            return this.campaign
        }

        val newCampaign: String? = if (uri.scheme == "android-app") {
            val authority = uri.authority
            if (authority != "com.google.appcrawler") {
                when (authority) {
                    "com.google.android.googlequicksearchbox" -> "?utm_medium=organic&utm_source=google_app"
                    context.packageName -> CampaignSource.constants.DEFAULT_CAMPAIGN
                    else -> "?utm_medium=referral&utm_source=${authority}"
                }
            } else {
                null
            }
        } else if (uri.scheme?.startsWith("http", true) == true) {
            uri.host?.let { host ->
                if (host.startsWith("www.google.")) {
                    "?utm_medium=organic&utm_source=google"
                } else {
                    "?utm_medium=referral&utm_source=${host}"
                }
            }
        } else {
            val source = uri.getQueryParameter("utm_source")
            val medium = uri.getQueryParameter("utm_medium")
            val campaignName = uri.getQueryParameter("utm_campaign")
            // Both source and medium are required. With source=news, medium=email and
            // campaign=spring, the result is
            // ?utm_medium=email&utm_source=news&utm_campaign=spring.
            if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(medium)) {
                val tracked = "?utm_medium=${medium}&utm_source=${source}"
                if (!campaignName.isNullOrEmpty()) "${tracked}&utm_campaign=${campaignName}" else tracked
            } else {
                // no UTM parameters in the referrer
                null
            }
        }

        // Only a first-found campaign is returned at once. Every other outcome falls through to
        // return null, and any update stays in campaign for later calls.
        if (newCampaign != null) {
            if (this.campaign == null) {
                this.campaign = newCampaign

                LOG.log(this, "referrer not null, first check referrer (referrer:$uri")

                return newCampaign
            }

            // An existing campaign is replaced only when the referrer itself carries both
            // utm_source and utm_medium, so an app or web referral never overrides it.
            if (uri.getQueryParameter("utm_source").isNullOrEmpty() || uri.getQueryParameter("utm_medium").isNullOrEmpty()) {
                LOG.log(this, "referrer not null, current campaign keeped referrer:$uri")
            } else {
                if (this.campaign != newCampaign) {
                    this.campaign = newCampaign
                    LOG.log(this, "referrer not null, current campaign overrided")
                } else {
                    LOG.log(this, "referrer not null, current campaign keeped (because is same)")
                }
            }
        }

        return null
    }

    override fun onConsentUpdate(consent: ConsentState) {
        // Only analytics storage is mapped, and any status other than GRANTED is sent as DENIED.
        val consents = mapOf(
            ConsentType.ANALYTICS_STORAGE to if (consent.googleConsent.analyticsStorage == ConsentStatus.GRANTED) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED
        )
        Firebase.analytics.setConsent(consents)
    }

    companion object {
        @JvmStatic
        fun setUserProperty(key: String, value: String?) {
            Firebase.analytics.setUserProperty(key, value)
        }

        @JvmStatic
        fun sanitizeBundle(bundle: Bundle): Bundle {
            val sanitizedBundle = Bundle(bundle.size())
            for (key in bundle.keySet()) {
                // Values are read with getString, so a missing or non-String value becomes an
                // empty string. Two keys that share their first 40 characters end up as one key,
                // and one value overwrites the other.
                sanitizedBundle.putString(key.take(40), bundle.getString(key).orEmpty().take(100))
            }
            return sanitizedBundle
        }
    }
}
