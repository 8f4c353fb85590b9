/*
 * Shared state of purchase confirmation: two lists of pending entries and two shared flows for
 * completed issue and subscription purchases. Those flows have no buffer. emit waits until every
 * current collector has taken the value, and returns at once when nothing is collecting.
 * PurchaseContinuation keeps the step label and the locals of a suspended onPurchasedIds run.
 */
package unnamed

import android.content.Context
import com.telsanex.data.model.magazine.Magazine
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The store purchases waiting for their confirmation (the merged collector's kind 16): an issue or a
 * subscription bought is emitted on [magazinePurchases] or [subscriptionPurchases] and tracked.
 */
class PurchaseManager(context: Context, val tracker: TrackingHelper) {
    val contextHolder = AppContextHolder(context, null)

    val pendingMagazines = mutableListOf<Any?>()

    val pendingSubscriptions = mutableListOf<Any?>()

    val magazinePurchases = MutableSharedFlow<PurchaseCompleted>()

    val subscriptionPurchases = MutableSharedFlow<PurchaseCompleted>()
}

/** A subscription bought in the store, of [type] (such as "monthly"), until the store confirms it. */
class PendingSubscription(val productId: String, val type: String, val label: String?)

/** The store confirmed the purchase of [productId]. */
class PurchaseCompleted(val productId: String?)

/**
 * Null when the issue has no store product id.
 */
val Magazine.productId: String? get() = storeProductId

/** A Firebase event parameter. */
class EventParameter(val name: String, val value: String)

/** The purchase confirmation's step machine: where it stopped ([label]) and what it held then. */
class PurchaseContinuation(private val collector: DispatchingCollector, private val completion: Continuation<Any?>) : Continuation<Any?> {
    @JvmField var result: Any? = null
    @JvmField var label = 0
    @JvmField var manager: PurchaseManager? = null
    @JvmField var iterator: Iterator<*>? = null
    @JvmField var current: Any? = null
    @JvmField var magazine: Magazine? = null

    override val context get() = completion.context

    override fun resumeWith(result: Result<Any?>) {
        this.result = result
        // The result is stored whole, and label gets its top bit set before onPurchasedIds is
        // re-entered with this object through resumeStep.
        label = label or Int.MIN_VALUE
        resumeStep(completion) { collector.onPurchasedIds(emptyList<Any>(), this) }
    }
}
