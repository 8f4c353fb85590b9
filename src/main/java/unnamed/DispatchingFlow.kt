package unnamed

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class DispatchingFlow(
    val kind: Int,
    val payload: Any?
) : Flow<Any?> {

    /**
     * A block payload always selects kind 2, the context-checking path.
     */
    constructor(payload: suspend FlowCollector<Any?>.() -> Unit) : this(2, payload)

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            // Combines the flows held in the payload array
            0 -> {
                // Throws ClassCastException if the payload is not an array of flows.
                val flows = payload as Array<Flow<Any?>>
                o08.m(ad7(flows, 0), bd7(0, null), collector, flows)
            }
            // Emits the single payload value
            1 -> collector.emit(payload)
            // Runs the payload block against a context-checking collector
            2 -> {
                val safeCollector = SafeCollector(collector, coroutineContext)
                try {
                    (payload as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
                } finally {
                    // Released even when the block throws, so the intercepted continuation is not
                    // kept.
                    safeCollector.releaseIntercepted()
                }
            }
            // Runs the payload block inside its own coroutine scope
            else -> {
                val block = g32(payload as Function3<*, *, *, *>, collector, null)
                // Suspends until the scoped coroutine finishes, or returns at once if it completes
                // without suspending.
                suspendCoroutineUninterceptedOrReturn<Any?> { uCont ->
                    val coroutine = f32(uCont, uCont.context)
                    ro7.C(coroutine, coroutine, block)
                }
            }
        }
    }
}
