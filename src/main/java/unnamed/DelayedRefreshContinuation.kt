/*
 * Suspending block that waits for the owner's delayMillis and then passes its three fixed targets
 * to Refresher.refresh, so the refresh happens only after the delay.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedRefreshContinuation(
    private val owner: Refresher,
    private val first: Target,
    private val second: Target,
    private val third: Target
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(owner.delayMillis)
        Refresher.refresh(first, second, third)
    }
}
