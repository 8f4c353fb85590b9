package unnamed

import com.telsanex.avengers.subscription.ui.SubscriptionsViewModel
import kotlinx.coroutines.CoroutineScope

class FetchProductsAction(val viewModel: SubscriptionsViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The retried result must be a FetchResult; its state is exposed read-only to the
        // collector.
        val result = CommonUtils.withRetry("fetch products", viewModel.networkInfo,
                block = FetchProductsBlock(viewModel)) as FetchResult
        val products = ReadonlyState(result.state)
        FlowUtils.collectAll(products, ProductsCollector(viewModel))
    }
}
