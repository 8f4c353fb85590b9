/*
 * Tells whether the context's current configuration is landscape; portrait or an undefined
 * orientation counts as not landscape.
 */
package unnamed

import android.content.Context
import android.content.res.Configuration

object DisplayUtils {
    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
