/*
 * Contract that each app section implements for links: resolveIntent gives the intent for a URI,
 * or null, and onLink acts on a link directly.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Handles the deep links of one part of the app: builds the intent a brand link opens, and reacts
 * to web links.
 */
interface DeeplinkHandler {
    fun resolveIntent(context: Context, uri: Uri): Intent?

    fun onLink(context: Context, uri: Uri)
}
