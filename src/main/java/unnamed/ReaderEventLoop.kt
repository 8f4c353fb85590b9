/*
 * Drains the processor's channel as a suspending function object. Each event received is written
 * to the event database on the IO dispatcher before the next one is taken. The loop ends only when
 * the channel is closed.
 */
package unnamed

import com.telsanex.reader.tracking.model.ReadEvent
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

/** The channel the reader's events travel on. */
typealias EventChannel = Channel<ReadEvent>

/** Stores every event sent on the processor's channel, one at a time, for as long as it runs. */
class ReaderEventLoop(
    private val processor: ReaderEventProcessor,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (event in processor.channel) {
            withContext(processor.appDispatcher.io) {
                processor.readerEventDb.insert(event)
            }
        }
    }
}
