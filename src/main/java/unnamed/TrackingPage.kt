/*
 * Represents a page view as a TrackedContext, which holds the activity and the page name. Each
 * constructor builds that context in its own way and ends in the primary one, so screenContext is
 * the only state. The no-argument form leaves both parts null, and screenName then returns null.
 */
package unnamed

import android.app.Activity

/** A page view for the witness tracker: the page name and the activity showing it. */
class TrackingPage(val screenContext: TrackedContext) {
    constructor(context: Activity, page: String) : this(TrackedContext(context, page))

    /** The same page view, as the purchased list wraps it. */
    constructor(page: TrackingPage) : this(page.screenContext)

    /** A page view sent without a page name (the account sections'). */
    constructor() : this(TrackedContext(null, null))
}

/** The screen a hit belongs to. */
data class TrackedContext(val activity: Activity?, val page: String?) {
    /** A page of a [section] (as "last", a title's last issues) tracked under its screen [name]. */
    constructor(section: String, name: String, activity: Activity?) : this(activity, name)

    fun screenName(): String? = page
}

/** The merged lambdas' name for a screen view. */
fun TrackingHelper.track(event: PageContainer) = trackScreen(event)
