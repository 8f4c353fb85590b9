/*
 * Turns the paywall's LOGIN and PURCHASE actions into the app's own sign-in and plan fetch. The
 * outcome goes back through proceed: true lets the paywall go on, false stops it.
 */
package unnamed

import io.purchasely.ext.PLYPresentationAction
import io.purchasely.ext.PLYPresentationActionParameters
import io.purchasely.ext.PaywallActionsInterceptor

/**
 * Sees the paywall's login and purchase buttons first. Signing in is the app's: it asks the screen
 * showing the paywall. A purchase needs a signed-in user, then the selected plan (see [PlanCallback]).
 */
class PaywallActionInterceptor(val initializer: PurchaselyInitializer) : PaywallActionsInterceptor {
    override fun onAction(
        action: PLYPresentationAction,
        parameters: PLYPresentationActionParameters,
        proceed: (Boolean) -> Unit
    ) {
        // Read once per action. With no listener registered no sign-in can be shown, so the action
        // is declined.
        val listener = initializer.purchaselyListener
        when (action) {
            PLYPresentationAction.LOGIN ->
                if (listener == null) proceed(false) else listener.startLogin({ proceed(true) }, { proceed(false) })
            PLYPresentationAction.PURCHASE -> {
                // The parameters and proceed are stored on the initializer first, because the plan
                // fetch answers later through PlanCallback, which calls initializer.callback.
                initializer.plyParameters = parameters
                @Suppress("UNCHECKED_CAST")
                initializer.callback = proceed as (Any?) -> Any?
                if (initializer.accountHelper.isLoggedIn()) {
                    initializer.fetchSelectedPlan()
                } else if (listener == null) {
                    proceed(false)
                } else {
                    listener.startLogin({ initializer.fetchSelectedPlan() }, { proceed(false) })
                }
            }
        }
    }
}
