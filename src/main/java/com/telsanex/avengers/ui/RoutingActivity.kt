/*
 * Routes every launch of this screen to the next activity, then finishes so that it never stays on
 * the back stack. It logs the incoming intent and, when tracking is on, passes push data to
 * AppsFlyer. The intent's URI picks the target. An http-like URI goes to every deep-link handler
 * for its side effects and then to the main activity. A URI with a brand scheme goes to the first
 * handler that resolves it, or else to the main activity with the URI attached. Anything else goes
 * to the main activity.
 */
package com.telsanex.avengers.ui

import android.content.Intent
import android.os.Bundle
import com.appsflyer.AppsFlyerLib
import com.telsanex.avengers.ui.main.MainActivityImpl
import javax.inject.Inject
import unnamed.AppsFlyerTracker
import unnamed.AppsFlyerTrackerImpl
import unnamed.BaseActivity
import unnamed.BrandConfig
import unnamed.ErrorHandler
import unnamed.NavigationHelper
import unnamed.NavigationHelperImpl
import unnamed.ReferrerExtractor

/**
 * Activity used as a placeholder for routing purpose.
 */
class RoutingActivity : BaseActivity(0) {

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    lateinit var appsFlyerTracker: AppsFlyerTracker

    /**
     *  Gets called when the activity is created.
     *  @param savedInstanceState Information that we can save here and use later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logs the raw extras, data and intent before any of them is changed below.
        ErrorHandler.log(intent.extras, intent.data, intent)

        // The cast throws ClassCastException unless the injected tracker is an
        // AppsFlyerTrackerImpl; push data is sent only while tracking is enabled.
        if ((appsFlyerTracker as AppsFlyerTrackerImpl).isTrackingEnabled) {
            // Copies the "af" value from the nested push bundle to a top-level extra, so it is on
            // this activity's intent when the SDK reads the activity.
            intent.getBundleExtra("batchPushPayload")?.getString("af")?.let {
                intent = intent.putExtra("af", it)
            }
            AppsFlyerLib.getInstance().sendPushNotificationData(this)
        }

        val nextIntent: Intent? = intent.data?.let { uri ->
            val scheme = uri.scheme
            // A prefix match, so both "http" and "https" go this way.
            if (scheme != null && scheme.startsWith("http")) {
                (navigationHelper as NavigationHelperImpl).deepLinkHandlers.forEach {
                    // Handlers act on the link directly; yielding null sends the user to a plain
                    // main activity without CLEAR_TOP.
                    it.onLink(this, uri)
                } // as side-effect
                null
            } else {
                val helper = navigationHelper as NavigationHelperImpl
                // map runs resolveIntent on every handler, even after one has matched; firstOrNull
                // then keeps the earliest non-null intent.
                if (uri.scheme in (helper.brandConfig as BrandConfig).schemes) {
                    helper.deepLinkHandlers
                        .map { it.resolveIntent(this, uri) }
                        .firstOrNull { it != null }
                        ?: Intent(this, MainActivityImpl::class.java).apply {
                            putExtra("uri_deeplink", uri)
                        }
                } else null
            }
        }

        // Brings an already running main activity back to the top instead of stacking a new one.
        val routeIntent = nextIntent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            ?: Intent(this, MainActivityImpl::class.java)

        (intent.data ?: ReferrerExtractor.extract(this))?.let {
            // The referrer is the intent's URI when there is one, else whatever ReferrerExtractor
            // finds; if both are null, nothing is added.
            routeIntent.putExtra(Intent.EXTRA_REFERRER, it)
        }

        startActivity(routeIntent)
        finish()
    }
}
