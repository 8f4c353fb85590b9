/*
 * Implements both Purchasely callback interfaces only to log: event names at debug level and each
 * purchased plan's vendor id at info level.
 */
package unnamed

import io.purchasely.ext.EventListener
import io.purchasely.ext.PurchaseListener
import io.purchasely.models.PLYPlan

/**
 * Hears the Purchasely SDK's events and purchases for [initializer], and logs them.
 */
class PurchaselyListener(val initializer: PurchaselyInitializer) : EventListener, PurchaseListener {
    override fun onEvent(name: String) {
        Logger.d { "Purchasely event $name" }
    }

    override fun onPurchase(plan: PLYPlan) {
        Logger.i { "Purchasely purchase of ${plan.vendorId}" }
    }
}
