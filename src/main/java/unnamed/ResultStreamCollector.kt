/*
 * Collects the monitor's source through a producer flow that suspends when its buffer is full.
 * Each value is handed to a DispatchingCollector on the immediate main dispatcher.
 */
package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlin.coroutines.EmptyCoroutineContext

class ResultStreamCollector(private val owner: NetworkMonitor) {
    suspend fun run() {
        val source = owner.source
        val producer = ProducerFlow(SourceProducer(source, null), EmptyCoroutineContext, -2, BufferOverflow.SUSPEND)
        // Values are delivered on the immediate main dispatcher.
        FlowOps.onDispatcher(producer, MainDispatcherHolder.dispatcher.immediate).collect(DispatchingCollector(15, owner))
    }
}
