/*
 * Provides a small reactive layer over coroutine flows: a hot stream that takes items without
 * suspending, a join with another stream's latest item, dispatcher helpers, and a listener that
 * returns a handle to stop it. Handles can be gathered in a group and dropped together. A handle
 * added after the group is disposed is dropped on the spot.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch

/**
 * A hot stream of tracker items. [emit] never waits: items nobody listens to are dropped, and
 * with [replay] the latest ones are kept for new listeners and for [withLatest].
 */
class StateStream<T>(replay: Int = 0) {
    /**
     * There are 64 extra slots beyond replay; once they fill, the oldest buffered item is dropped,
     * so tryEmit never fails or suspends.
     */
    internal val flow = MutableSharedFlow<T>(replay, 64, BufferOverflow.DROP_OLDEST)

    fun emit(item: T) {
        // With no collectors and a replay of 0, the item is lost.
        flow.tryEmit(item)
    }

    /**
     * Null when replay is 0 or nothing has been emitted yet; a join against such a stream passes
     * no items.
     */
    internal fun latest(): T? = flow.replayCache.lastOrNull()
}

/** Each item combined with the latest item of [other]; items that come before any are dropped. */
fun <T, U, R> StateStream<T>.withLatest(other: StateStream<U>, combine: (T, U) -> R): Flow<R> =
    flow.transform { item -> other.latest()?.let { emit(combine(item, it)) } }

/** Runs the upstream work on [dispatcher]. */
fun <T> Flow<T>.runOn(dispatcher: CoroutineDispatcher): Flow<T> = flowOn(dispatcher)

/** Delivers the items on [dispatcher] once [listen]ed to. */
fun <T> Flow<T>.deliverOn(dispatcher: CoroutineDispatcher) = DeliveredFlow(this, dispatcher)

/**
 * Only stores the pair; nothing runs until listen is called.
 */
class DeliveredFlow<T>(val flow: Flow<T>, val dispatcher: CoroutineDispatcher)

/**
 * Calls [onNext] for each item until disposed. A failure, upstream or in [onNext], goes to
 * [onError] and ends the listening.
 */
fun <T> DeliveredFlow<T>.listen(onNext: (T) -> Unit, onError: (Throwable) -> Unit): DisposableHandle {
    // Each listener gets a fresh scope, so cancelling one handle leaves the others running.
    val job = CoroutineScope(dispatcher).launch {
        // catch sits below onEach, so an exception thrown by onNext is also caught and ends
        // collection.
        flow.onEach { onNext(it) }.catch { onError(it) }.collect()
    }
    return DisposableHandle { job.cancel() }
}

typealias DisposableSet = HashSet<DisposableHandle>

/** Subscriptions held together so that they can be dropped at once. */
class DisposableGroup {
    @Volatile
    var disposed = false
    var resources: DisposableSet? = null

    /** Keeps the handle, or disposes of it at once when the group is already disposed. */
    fun add(handle: DisposableHandle) {
        synchronized(this) {
            // The set is created on the first add.
            if (!disposed) {
                (resources ?: DisposableSet().also { resources = it }).add(handle)
                return
            }
        }
        // Runs only when the group was already disposed, after the lock is released.
        handle.dispose()
    }

    companion object {
        fun disposeAll(handles: DisposableSet?) {
            handles?.forEach { it.dispose() }
        }
    }
}
