/*
 * Completes the purchase left pending by PaywallActionInterceptor through the callback stored on
 * the initializer. When no callback is stored, the result is only logged or ignored.
 */
package unnamed

/**
 * The answer to fetchSelectedPlan: kind 0 got the plan, so the pending purchase goes on; kind 1
 * got an error, so it is called off.
 */
class PlanCallback(val initializer: PurchaselyInitializer, val kind: Int) : (Any) -> Unit {
    override fun invoke(result: Any) {
        if (kind == 0) {
            initializer.callback?.invoke(true)
        } else {
            Logger.e { "Purchasely plan not loaded: $result" }
            initializer.debuggable.showMessage { "Plan not loaded: $result" }
            initializer.callback?.invoke(false)
        }
    }
}
