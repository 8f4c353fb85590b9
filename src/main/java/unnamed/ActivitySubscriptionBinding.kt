/*
 * Keeps the paywall's root and the row shown while the subscription is refreshed.
 */
package unnamed

import android.widget.FrameLayout
import android.widget.LinearLayout

/** The views of activity_subscription the paywall screen keeps. */
class ActivitySubscriptionBinding(
    private val rootView: FrameLayout,
    val refreshSubscriptionInProgress: LinearLayout
) : ViewBinding {
    /**
     * Narrows the return type to FrameLayout.
     */
    override fun getRoot(): FrameLayout = rootView
}
