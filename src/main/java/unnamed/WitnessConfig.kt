package unnamed

import android.app.Application

/** What WitnessTrackerImpl sets the tracker state up with. */
class WitnessConfig(
    val application: Application,
    val appVersion: String,
    val appType: String,
    val lazyAnalyticsProviders: List<Lazy<TrackingProvider>>,
    val lazyTrackingProviders: List<Lazy<TrackingProvider>>,
    val consentReader: ConsentProvider?,
)
