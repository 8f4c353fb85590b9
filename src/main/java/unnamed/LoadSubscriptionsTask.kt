/*
 * Runs the paywall's first load in steps. LoadSubscriptionsTask starts a FetchProductsAction on
 * the scope, and FetchProductsBlock reads the purchase helper's subscriptions into a FetchResult.
 * ProductsCollector then writes each list it receives into the view model's _subscriptionState,
 * where the screen reads it.
 */
package unnamed

import com.telsanex.avengers.subscription.ui.SubscriptionsViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/** The paywall screen's first load: the user's store subscriptions (see [FetchProductsAction]). */
class LoadSubscriptionsTask(
    val viewModel: SubscriptionsViewModel,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * A new FetchProductsAction is built on every invocation, so nothing carries over between
     * runs.
     */
    override suspend fun invoke(scope: CoroutineScope) = FetchProductsAction(viewModel).invoke(scope)
}

/** Reads the user's store subscriptions once the store has answered. */
class FetchProductsBlock(val viewModel: SubscriptionsViewModel) : suspend () -> Any? {
    /**
     * Wraps the list in a fresh MutableStateFlow on each call.
     */
    override suspend fun invoke(): Any? = FetchResult(MutableStateFlow(viewModel.purchaseHelper.subscriptions()))
}

/** The store subscriptions read by [FetchProductsBlock]. */
class FetchResult(val state: MutableStateFlow<List<PurchaseInfo>>)

/** Hands each list of store subscriptions to the paywall screen's state. */
class ProductsCollector(val viewModel: SubscriptionsViewModel) : FlowCollector<List<PurchaseInfo>> {
    override suspend fun emit(value: List<PurchaseInfo>) {
        // StateFlow skips a value equal to the current one, so an unchanged list does not notify
        // the screen again.
        viewModel._subscriptionState.value = value
    }
}
