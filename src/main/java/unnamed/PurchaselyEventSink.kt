package unnamed

/**
 * Receives what the Purchasely SDK reports, through [PurchaselyListener], [PaywallActionInterceptor]
 * and [PlanCallback].
 */
interface PurchaselyEventSink
