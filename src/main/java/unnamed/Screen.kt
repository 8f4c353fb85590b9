/*
 * Pairs an activity with a Bundle of properties in one value.
 */
package unnamed

import android.app.Activity
import android.os.Bundle

data class Screen(
    val context: Activity,
    val properties: Bundle
)
