// Stands in for the Purchasely SDK (subscription paywalls), which is not served. Like every billing
// stand-in here it answers unpaid: nobody has a subscription and no purchase is ever made. The only
// plans it knows are the small fixed catalogue below.
package io.purchasely.ext

import android.content.Context
import io.purchasely.google.GoogleStore
import io.purchasely.models.PLYPlan

object Purchasely {
    /** The plans the stand-in offers. */
    internal val plans = listOf(PLYPlan("monthly"), PLYPlan("yearly"))

    private var paywallActionsInterceptor: PaywallActionsInterceptor? = null
    private var purchaseListener: PurchaseListener? = null
    private var eventListener: EventListener? = null

    /** Sets the SDK up; the stand-in needs none of these settings. */
    class Builder(context: Context) {
        fun apiKey(apiKey: String) = this

        fun logLevel(level: LogLevel) = this

        fun readyToOpenDeeplink(ready: Boolean) = this

        fun stores(stores: List<GoogleStore>) = this

        fun build() = Unit
    }

    fun setPaywallActionsInterceptor(interceptor: PaywallActionsInterceptor?) {
        paywallActionsInterceptor = interceptor
    }

    /**
     * The listener is kept but never called, since no purchase goes through; Purchasely tells it
     * of each purchase.
     */
    fun setPurchaseListener(listener: PurchaseListener?) {
        purchaseListener = listener
    }

    /**
     * Kept but never called: no event is sent here, while Purchasely reports its screens' events
     * to it.
     */
    fun setEventListener(listener: EventListener?) {
        eventListener = listener
    }

    /**
     * Does nothing, while Purchasely's start initialises the SDK.
     */
    fun start() = Unit

    /** A paywall button: the app's interceptor sees [action] first, then it is carried out or not. */
    internal fun act(action: PLYPresentationAction, parameters: PLYPresentationActionParameters, done: (Boolean) -> Unit) {
        val interceptor = paywallActionsInterceptor ?: return done(true)
        interceptor.onAction(action, parameters, done)
    }

    /** Looks a plan up in the catalogue; an unknown vendor id gets [onError]. */
    fun plan(vendorId: String, onSuccess: (PLYPlan) -> Unit, onError: (Throwable) -> Unit) {
        val plan = plans.firstOrNull { it.vendorId == vendorId }
        if (plan != null) onSuccess(plan) else onError(NoSuchElementException("No plan $vendorId"))
    }
}

enum class LogLevel { ERROR }

/** What a paywall button asks for. */
enum class PLYPresentationAction { LOGIN, PURCHASE }

/** What comes with a paywall action: the plan of a purchase button. */
class PLYPresentationActionParameters(val plan: PLYPlan?)

/** Sees each paywall action first; [proceed] tells the paywall whether to carry it out. */
fun interface PaywallActionsInterceptor {
    fun onAction(action: PLYPresentationAction, parameters: PLYPresentationActionParameters, proceed: (Boolean) -> Unit)
}

/** Told of each purchase made through the SDK. */
fun interface PurchaseListener {
    fun onPurchase(plan: PLYPlan)
}

/** Told of what happens in the SDK's screens, by event name. */
fun interface EventListener {
    fun onEvent(name: String)
}
