/*
 * Declares where the app's campaign query comes from, with a direct-visit default, and a debug
 * logger that tags each message with the simple class name of the object that logs.
 */
package unnamed

import android.content.Context
import timber.log.Timber

/** Gives the campaign (a utm query) that brought the user into the app. */
interface CampaignSource {
    fun getCampaign(context: Context): String?

    companion object constants {
        /** The campaign of a visit with no referrer to credit. */
        const val DEFAULT_CAMPAIGN = "?utm_medium=none&utm_source=direct"
    }
}

/** Debug log tagged with the class of the object that logs. */
object LOG {
    fun log(source: Any, message: String) {
        Timber.tag(source.javaClass.simpleName).d(message)
    }
}
