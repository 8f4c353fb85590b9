/*
 * Routes screen views and events to in-app state streams, Firebase, AppsFlyer and Batch, and sets
 * up the shared WitnessState on construction. The init block fills app details into WitnessState
 * and disposes subscriptions left by an earlier setup. It then registers providers and observers
 * and subscribes four streams, each pairing a page view or event with the latest provider list and
 * dispatching it on Dispatchers.IO. trackScreen and trackEvent emit into those streams, log
 * enriched Firebase events, and hand the container to the AppsFlyer and Batch helpers.
 * applyUserAttribute and updateUser write user data to both Batch and WitnessState.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.accessibility.AccessibilityManager
import androidx.core.content.ContextCompat
import com.appsflyer.AppsFlyerLib
import com.batch.android.Batch
import com.batch.android.BatchUserDataEditor
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * At the moment, it mainly wraps both WitnessState and internal trackers like Firebase.
 */
class WitnessTrackerImpl(
    context: Context,
    config: WitnessConfig,
    pushHelper: PushHelper,
    trackerConfig: AppsFlyerTracker,
    val consentReader: ConsentProvider,
    sharedPreferences: SharedPreferences
) : TrackingHelper, AppsFlyerLogger {
    val context = context
    /**
     * Tracking counts as enabled when the AppsFlyer tracker is. Only the AppsFlyer path checks
     * this flag; Firebase and Batch calls below do not.
     */
    val trackingEnabled = (trackerConfig as AppsFlyerTrackerImpl).isTrackingEnabled
    /**
     * Supplies the page hit id, connectivity manager and campaign lookup used in trackScreen, and
     * is registered as a WitnessState observer in init.
     */
    val analyticsHelper =
        CampaignTracker(context)

    /** The state the application hands the page hit id to. */
    val state get() = analyticsHelper

    /**
     * Only used here as a WitnessState observer registered in init.
     */
    val sharedPrefsHelper =
        SharedPrefsHelper(sharedPreferences)

    /**
     * Each part of the container is optional: screenView feeds the last-screen store and the
     * pageViews stream, and firebaseScreen produces a Firebase screen_view event; the AppsFlyer
     * and Batch steps read the container themselves.
     */
    override fun trackScreen(pageContainer: PageContainer) {
        Timber.tag("Tracker")
        ErrorHandler.log(pageContainer)
        // Store screen
        pageContainer.screenView?.let { props ->
            val lastScreen = props.screenContext.screenName() ?: "unknown"
            // screenName falls back to "unknown", so last_screen_view is written whenever a
            // screenView exists.
            UserActionStore.get().put("last_screen_view", lastScreen)
            // The init subscription pairs this hit with the latest analytics providers before
            // dispatching it.
            WitnessState.pageViews.emit(PageHit(props.screenContext, null))
        }
        // Log on firebase
        pageContainer.firebaseScreen?.let { screen ->
            val analytics: FirebaseAnalytics = Firebase.analytics
            // Keys put below replace any same-named entries already in the sanitized bundle.
            val bundle: Bundle = CampaignTracker.sanitizeBundle(screen.properties)
            val screenContext = screen.context
            // Landscape is checked through DisplayUtils first, and only then is the portrait
            // constant compared, so any other orientation value yields "undefined".
            val orientation = if (DisplayUtils.isLandscape(screenContext)) {
                "landscape"
            } else if (screenContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                "portrait"
            } else {
                "undefined"
            }
            bundle.putString("device_orientation", orientation)
            // Masking keeps only the night bits of uiMode; UI_MODE_NIGHT_YES gives "dark", while
            // undefined, no or any other value gives "light".
            val nightMode = screenContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val darkMode = when (nightMode) {
                Configuration.UI_MODE_NIGHT_UNDEFINED, Configuration.UI_MODE_NIGHT_NO -> "light"
                Configuration.UI_MODE_NIGHT_YES -> "dark"
                else -> "light"
            }
            bundle.putString("darkmode_device", darkMode)
            // page_hit_id is left out when the helper has no id.
            analyticsHelper.pageHitId?.let { bundle.putString("page_hit_id", it) }
            // Network type of the active connection
            var capabilities: NetworkCapabilities? = null
            // A missing manager, active network or capabilities object all end as "unknown" below.
            val connectivity: ConnectivityManager? = analyticsHelper.connectivityManager
            if (connectivity != null) {
                val activeNetwork: Network? = connectivity.activeNetwork
                if (activeNetwork != null) {
                    capabilities = connectivity.getNetworkCapabilities(activeNetwork)
                }
            }
            // Wi-Fi is tested first, so a network reporting both Wi-Fi and cellular counts as
            // "wifi".
            val network = if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                "wifi"
            } else if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                "mobile"
            } else {
                "unknown"
            }
            bundle.putString("device_network", network)
            // Campaign parameters of the referrer
            analyticsHelper.getCampaign(screenContext)?.let { Uri.parse(it) }?.let { uri ->
                uri.getQueryParameter("utm_source")?.let { bundle.putString("source", it) }
                // Each utm parameter is copied only when present, under its name without the utm_
                // prefix, e.g. utm_medium=email becomes medium=email.
                uri.getQueryParameter("utm_medium")?.let { bundle.putString("medium", it) }
                uri.getQueryParameter("utm_campaign")?.let { bundle.putString("campaign", it) }
            }
            analytics.logEvent("screen_view", bundle)
        }
        // Log on AppsFlyer
        logAppsFlyerEvent(pageContainer)
        // Track for Batch
        trackBatchEvents(pageContainer)
    }

    /**
     * Mirrors trackScreen: the generic event updates last_user_action and enters the events
     * stream, the Firebase event is logged directly, then AppsFlyer and Batch get the container.
     */
    override fun trackEvent(eventContainer: EventContainer) {
        Timber.tag("Tracker")
        ErrorHandler.log(eventContainer)
        // Store event
        eventContainer.trackingEvent?.let { sendTrackingEvent ->
            UserActionStore.get().put("last_user_action", sendTrackingEvent.action)
            // The last two fields stay null; the init subscription pairs this event with the
            // latest analytics providers.
            WitnessState.events.emit(
                TrackingEvent(
                    sendTrackingEvent.category,
                    sendTrackingEvent.action,
                    sendTrackingEvent.label,
                    sendTrackingEvent.value,
                    null,
                    null
                )
            )
        }
        // Log on firebase
        eventContainer.firebaseEvent?.let { event ->
            val analytics: FirebaseAnalytics = Firebase.analytics
            // Names are cut to their first 40 characters, so a 45-character name loses its last 5;
            // shorter names pass unchanged.
            analytics.logEvent(event.name.take(40), CampaignTracker.sanitizeBundle(event.properties))
        }
        // Log on AppsFlyer
        logAppsFlyerEvent(eventContainer)
        // Track for Batch
        trackBatchEvents(eventContainer)
    }

    /**
     * Nothing is logged when tracking is disabled, when the container yields no AppsFlyer event,
     * or when that event has no context.
     */
    override fun logAppsFlyerEvent(container: TrackingContainer) {
        if (!trackingEnabled) return
        container.appsFlyerEvent()?.let { event ->
            event.context?.let { eventContext ->
                AppsFlyerLib.getInstance().logEvent(
                    eventContext, event.eventName, event.params
                )
            }
        }
    }

    /**
     * The Batch attribute and the state payload are handled independently, and either may be null.
     */
    override fun applyUserAttribute(userAttribute: UserAttribute) {
        // Apply Batch attributes
        userAttribute.batchAttribute?.let { batchAttribute ->
            val editor: BatchUserDataEditor = Batch.User.editor()
            // Loops over a one-element list; for string and boolean attributes a null value
            // removes the key instead of setting it, and unknown attribute types are ignored.
            for (attribute in listOf(batchAttribute)) {
                when (attribute) {
                    is StringBatchAttribute -> {
                        (attribute.value as String?)?.let { editor.setAttribute(attribute.key, it) }
                            ?: editor.removeAttribute(attribute.key)
                    }
                    is BooleanBatchAttribute -> {
                        (attribute.value as Boolean?)?.let { editor.setAttribute(attribute.key, it) }
                            ?: editor.removeAttribute(attribute.key)
                    }
                    is TagBatchAttribute -> {
                        // Tags replace the whole collection: it is cleared first, so a null list
                        // leaves it empty.
                        val key = attribute.key
                        @Suppress("UNCHECKED_CAST")
                        val tags = attribute.value as List<String>?
                        editor.clearTagCollection(key)
                        tags?.forEach { editor.addTag(key, it) }
                    }
                    else -> Unit
                }
            }
            // Runs even when the attribute type was ignored, committing whatever edits were made.
            editor.save()
        }
        // A string value stores an entry under the payload's index, while a null value removes the
        // entry at that index.
        userAttribute.statePayload?.let { analyticsPayload ->
            val value = analyticsPayload.value as String?
            value?.let {
                WitnessState.put(
                    WitnessStateEntry(analyticsPayload.index, analyticsPayload.name as String, it)
                )
            } ?: run {
                WitnessState.values.remove(analyticsPayload.index)
            }
        }
    }

    override fun checkConsentState(consentReader: ConsentProvider, origin: String) {
        val consState = consentReader as ConsentManager
        if (consState.consentState.status.isGranted()) {
            val lastDate = consState.consentState.lastUpdate
        }
    }

    /**
     * Writes the connection flag and web id into WitnessState slots 11 and 25 by assigning into
     * values directly, then updates the Batch profile.
     */
    override fun updateUser(
        webId: String?, batchIdentifier: String?, firstName: String?, isConnected: Boolean
    ) {
        val values = WitnessState.values
        values[11] = WitnessStateEntry(11, "connected", isConnected.toString())
        // A null webId is stored as an empty string, so the slot is always filled.
        values[25] = WitnessStateEntry(25, "webId", webId ?: "")
        // Connected users get their identifier, has_account true and their first name;
        // disconnected users lose the identifier and the first-name and partner attributes.
        if (isConnected) {
            Batch.User.editor()
                .setIdentifier(batchIdentifier)
                .setAttribute("has_account", true)
                .apply {
                    if (TextUtils.isEmpty(firstName)) {
                        removeAttribute("user_firstname")
                    } else {
                        // TextUtils.isEmpty returns true for null, so this non-null assertion is
                        // only reached with a non-empty name.
                        setAttribute("user_firstname", firstName!!)
                    }
                }
                .save()
        } else {
            Batch.User.editor()
                .setIdentifier(null)
                .setAttribute("has_account", false)
                .removeAttribute("user_firstname")
                .removeAttribute("is_connected_partner")
                .save()
        }
        // Runs in both branches, so a null batchIdentifier is passed on when logging out.
        CampaignTracker.setUserProperty("batch_user_id", batchIdentifier)
    }

    /**
     * Steps run in order: app details, release of old subscriptions, provider registration and
     * stream subscriptions, device facts, consent watching, observers, then push state.
     */
    init {
        // initialize WitnessState
        WitnessState.application = config.application
        WitnessState.appVersion = config.appVersion
        WitnessState.appType = config.appType
        // Drop the subscriptions of a previous initialization
        val disposables = WitnessState.disposables
        // The disposed check is repeated inside the lock so only one caller takes and clears the
        // resources, while the actual disposal runs outside the lock.
        if (!disposables.disposed) {
            var released: DisposableSet? = null
            var cleared = false
            synchronized(disposables) {
                if (!disposables.disposed) {
                    released = disposables.resources as DisposableSet?
                    disposables.resources = null
                    cleared = true
                }
            }
            if (cleared) {
                DisposableGroup.disposeAll(released)
            }
        }
        // build dispatchers and watcher
        val analyticsProviders = config.lazyAnalyticsProviders.map { it.value }
        // Lazy providers are created here, and those that are StateObservers are added as
        // observers before the list is emitted.
        analyticsProviders.forEach { if (it is StateObserver) WitnessState.addObserver(it) }
        WitnessState.analyticsProviders.emit(analyticsProviders)
        val trackingProviders = config.lazyTrackingProviders.map { it.value }
        trackingProviders.forEach { if (it is StateObserver) WitnessState.addObserver(it) }
        WitnessState.trackingProviders.emit(trackingProviders)
        // Each stream is dispatched with the latest providers on the background scheduler
        val background = Dispatchers.IO
        // Tracker page views and tracker events go to tracking providers, while page views and
        // events go to analytics providers. Each item is paired with the most recent provider list
        // and handled on Dispatchers.IO, with failures passed to onDispatchError.
        WitnessState.disposables.add(
            WitnessState.trackerPageViews
                .withLatest(WitnessState.trackingProviders) { item, providers -> item to providers }
                .runOn(background)
                .deliverOn(background)
                .listen({ WitnessState.dispatch(it) }, { WitnessState.onDispatchError(it) })
        )
        WitnessState.disposables.add(
            WitnessState.pageViews
                .withLatest(WitnessState.analyticsProviders) { item, providers -> item to providers }
                .runOn(background)
                .deliverOn(background)
                .listen({ WitnessState.dispatch(it) }, { WitnessState.onDispatchError(it) })
        )
        WitnessState.disposables.add(
            WitnessState.trackerEvents
                .withLatest(WitnessState.trackingProviders) { item, providers -> item to providers }
                .runOn(background)
                .deliverOn(background)
                .listen({ WitnessState.dispatch(it) }, { WitnessState.onDispatchError(it) })
        )
        WitnessState.disposables.add(
            WitnessState.events
                .withLatest(WitnessState.analyticsProviders) { item, providers -> item to providers }
                .runOn(background)
                .deliverOn(background)
                .listen({ WitnessState.dispatch(it) }, { WitnessState.onDispatchError(it) })
        )
        // Accessibility and location details
        val accessibilityManager =
            WitnessState.application.getSystemService("accessibility") as? AccessibilityManager
        // True only when the manager exists, is enabled and has touch exploration on, so an
        // enabled service without touch exploration gives false.
        val accessibilityEnabled = accessibilityManager != null &&
            accessibilityManager.isEnabled &&
            accessibilityManager.isTouchExplorationEnabled
        WitnessState.put(WitnessStateEntry(40, "accessibility_enabled", accessibilityEnabled.toString()))
        // Zero is PackageManager.PERMISSION_GRANTED, and only coarse location is checked.
        val locationEnabled = ContextCompat.checkSelfPermission(
            WitnessState.application,
            "android.permission.ACCESS_COARSE_LOCATION"
        ) == 0
        WitnessState.put(WitnessStateEntry(41, "location_enabled", locationEnabled.toString()))
        // Device details
        val cheapDevice = DeviceUtils.isLowEndDevice(WitnessState.application)
        WitnessState.put(WitnessStateEntry(43, "cheap_device", cheapDevice.toString()))
        // Watch consent changes
        WitnessState.consentReader = config.consentReader
        // Any earlier consent job is cancelled first, and no new job starts when the config has no
        // consent reader.
        WitnessState.consentJob?.cancel(null)
        WitnessState.consentReader?.let { reader ->
            WitnessState.consentJob = CoroutineScope(Dispatchers.Default).launch {
                WitnessState.watchConsent(reader)
            }
        }
        // init shared pref and analytics ready for tracking event
        WitnessState.addObserver(sharedPrefsHelper)
        WitnessState.addObserver(analyticsHelper)

        // Track Batch Push State
        pushHelper.checkState(context).let {
            // The push state is stored in WitnessState and also set as the push_state user
            // property in its string form.
            WitnessState.setPushEnabled(it)
            CampaignTracker.setUserProperty("push_state", "$it")
        }
    }

    companion object {
        /**
         * Static so it can be called without an instance; each Batch event from the source is
         * tracked with its name, label and data, and a null list tracks nothing.
         */
        @JvmStatic
        fun trackBatchEvents(source: BatchEventSource) {
            source.batchEvents()?.forEach { batchEvent ->
                Batch.User.trackEvent(
                    batchEvent.name, batchEvent.label, batchEvent.data
                )
            }
        }
    }
}
