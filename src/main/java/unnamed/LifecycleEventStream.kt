/*
 * Turns a Lifecycle's events into a Flow. SourceProducer supplies the producer block, and
 * ProducerFlow runs that block inside callbackFlow, buffers it and moves it onto a dispatcher.
 * Lifecycle.addObserver must be called on the main thread, so the context given to ProducerFlow
 * has to be main-bound, such as the one MainDispatcherHolder returns.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation

// A lifecycle's event stream (ResultStreamCollector) on coroutines' callbackFlow.

/** The lifecycle whose resume and pause register and drop the monitor's callback: the app's. */
val NetworkMonitor.source: Lifecycle get() = ProcessLifecycleOwner.get().lifecycle

/** Sends each event of [source] until the collector stops. */
fun SourceProducer(source: Lifecycle, @Suppress("UNUSED_PARAMETER") continuation: Continuation<Any?>?): suspend ProducerScope<Lifecycle.Event>.() -> Unit = {
    val observer = LifecycleEventObserver { _, event -> trySend(event) }
    source.addObserver(observer)
    awaitClose { source.removeObserver(observer) }
}

/**
 * flowOn moves the producer, and with it addObserver and removeObserver, onto context. The buffer
 * decides what trySend does when the collector lags: with DROP_OLDEST the newest events are kept,
 * and with a full SUSPEND buffer trySend fails and the event is lost.
 */
fun <T> ProducerFlow(block: suspend ProducerScope<T>.() -> Unit, context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> =
    callbackFlow(block).buffer(capacity, onBufferOverflow).flowOn(context)


object MainDispatcherHolder {
    // Read again on each access.
    val dispatcher: MainCoroutineDispatcher get() = Dispatchers.Main
}
