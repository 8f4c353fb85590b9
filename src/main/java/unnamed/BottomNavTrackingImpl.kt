/*
 * Wraps the app's tracker so a bottom-bar tab can be reported by name as a page of its activity. A
 * new wrapper is built on every read of bottomNavTracking.
 */
package unnamed

import android.app.Activity

/** Tracks the bottom bar's tabs as pages of [activity]. */
class BottomNavTrackingImpl(activity: Activity, trackingHelper: TrackingHelper) {
    val tracker = TabTracker(activity, trackingHelper)
}

/** Sends a tab's page view, by name, to the app's tracker. */
class TabTracker(private val activity: Activity, private val trackingHelper: TrackingHelper) {
    /**
     * Each call wraps the tab name and activity in a new TrackingPage and page container.
     */
    fun trackScreen(page: String) = trackingHelper.trackScreen(PageContainer(TrackingPage(activity, page)))
}

/** The bottom bar's tracking of an activity, on the app's tracker. */
val BaseActivity.bottomNavTracking: Any
    get() = BottomNavTrackingImpl(this, DependencyProvider.get(this).trackingHelper)
