// Stands in for the Purchasely SDK's subscription screens, which are not served: only the click
// handlers the app's merged click listeners call. The stand-in has no subscription to show, so a
// click has nothing to act on.
package io.purchasely.views.subscriptions

import android.view.View
import io.purchasely.models.PLYSubscriptionData

/** The list of the user's subscriptions. */
class PLYSubscriptionsFragment {
    companion object {
        /** The screen's own button. */
        fun O(fragment: PLYSubscriptionsFragment, view: View?) = Unit
    }

    class Adapter {
        companion object {
            /** A subscription row. */
            fun a(adapter: Adapter, subscription: PLYSubscriptionData, view: View) = Unit
        }
    }
}

/** The detail of one subscription. */
class PLYSubscriptionDetailFragment {
    companion object {
        /** The screen's own button. */
        fun P(fragment: PLYSubscriptionDetailFragment, view: View?) = Unit
    }
}
