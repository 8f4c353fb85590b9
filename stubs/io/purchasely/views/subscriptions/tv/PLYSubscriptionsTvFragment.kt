// Stands in for the Purchasely SDK's TV subscription screens, which are not served: only the click
// handlers the app's merged click listeners call. The stand-in has no subscription to show, so a
// click has nothing to act on.
package io.purchasely.views.subscriptions.tv

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.purchasely.models.PLYSubscriptionData

/** The list of the user's subscriptions. */
class PLYSubscriptionsTvFragment {
    class Adapter {
        companion object {
            /** A subscription row. */
            fun a(adapter: Adapter, subscription: PLYSubscriptionData, view: View) = Unit
        }
    }
}

/** The detail of one subscription. */
class PLYSubscriptionDetailTvFragment {
    class DetailAdapter {
        companion object {
            /** A row of the detail. */
            fun b(holder: RecyclerView.ViewHolder, adapter: DetailAdapter, view: View) = Unit
        }
    }
}

/** The reasons offered when cancelling a subscription. */
class PLYSubscriptionCancellationTvFragment {
    companion object {
        /** The screen's own button. */
        fun L(fragment: PLYSubscriptionCancellationTvFragment, view: View?) = Unit
    }

    class HolderReason

    class ReasonAdapter {
        companion object {
            /** A reason row. */
            fun b(adapter: ReasonAdapter, holder: HolderReason, view: View) = Unit
        }
    }
}
