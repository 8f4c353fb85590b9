package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Emits one fetched result when [fetchNow] is set; otherwise emits the update stream of
 * [refresh], stamped with the time the collection started.
 */
internal fun fetchFlow(
    fetchNow: Boolean,
    repository: ContentRepository,
    request: ContentRequest,
    store: ContentStore,
    refresh: RefreshSource,
): suspend FlowCollector<Any?>.() -> Unit = {
    if (!fetchNow) {
        // Captured once before collection, so every emitted update carries the same start time.
        val startedAt = System.currentTimeMillis()
        val updates = TransformingFlow(
            refresh.observe(request),
            { value -> repository.save(request, store, value) },
            1
        )
        emitAll(TimedFlow(updates, startedAt))
    } else {
        // Without observing refresh, a single fetched value is emitted.
        emit(repository.fetch(request, store))
    }
}
