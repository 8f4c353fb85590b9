/*
 * Returns the launching activity's referrer, or null when the context is not an Activity.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.net.Uri

/**
 * The referrer of the activity being started (the app or uri that launched it); null for a
 * context that is not an activity.
 */
object ReferrerExtractor {
    fun extract(context: Context): Uri? = (context as? Activity)?.referrer
}
