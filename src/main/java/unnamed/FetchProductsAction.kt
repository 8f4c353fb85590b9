/*
 * Coroutine body that fetches products with retries, using the view model's network info, then
 * passes the resulting state to ProductsCollector.
 */
package unnamed

import com.telsanex.avengers.subscription.ui.SubscriptionsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asStateFlow

class FetchProductsAction(val viewModel: SubscriptionsViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = CommonUtils.withRetry("fetch products", viewModel.networkInfo,
                block = FetchProductsBlock(viewModel)) as FetchResult
        val products = result.state.asStateFlow()
        // Collecting a StateFlow never completes on its own, so this suspends until the coroutine
        // is cancelled.
        products.collect(ProductsCollector(viewModel))
    }
}
