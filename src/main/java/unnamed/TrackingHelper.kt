/*
 * Declares what screens and services call on the tracker: screen views, events, user attributes,
 * consent checks and user updates. The default methods write the content-visibility entry into the
 * shared WitnessState table, so every implementation records it the same way. The splash hook only
 * marks the content visible.
 */
package unnamed

import android.app.Activity

/**
 * What screens and services ask of the tracker (WitnessTrackerImpl in the app).
 */
interface TrackingHelper {
    fun trackScreen(pageContainer: PageContainer)

    fun trackEvent(eventContainer: EventContainer)

    fun applyUserAttribute(userAttribute: UserAttribute)

    fun checkConsentState(consentReader: ConsentProvider, origin: String)

    fun updateUser(webId: String?, batchIdentifier: String?, firstName: String?, isConnected: Boolean)

    /** Records whether the app's content is on screen (it is not while the splash screen loads). */
    fun changeContentVisibility(isVisible: Boolean) {
        // Stored at slot 44 of the table; each call overwrites it and tells the state observers.
        WitnessState.put(WitnessStateEntry(44, "content_visible", isVisible.toString()))
    }

    /** The splash screen is done, whether it led into the app or was shown over it. */
    fun onDispatchOrServeSplashScreen(activity: Activity) {
        changeContentVisibility(true)
    }
}

/** Sends the AppsFlyer event of a page or event container. */
interface AppsFlyerLogger {
    fun logAppsFlyerEvent(container: TrackingContainer)
}
