/*
 * A thread-safe queue of page fetches, drained in one coroutine. PageQueueDrainer polls until the
 * queue is empty and skips fetchers that have already left IDLE.
 */
package unnamed

import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** The page fetches waiting to run, and the job running them in [scope]. */
class PageFetchScheduler(val scope: CoroutineScope) {
    val queue = ConcurrentLinkedQueue<PageFetcher>()

    var job: Job? = null
}

/** Runs the queued fetches one after the other until the queue is empty. */
class PageQueueDrainer(
    private val scheduler: PageFetchScheduler,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            // poll returns null once the queue is empty, ending the loop; fetchers queued after
            // that wait for the next drain.
            val fetcher = scheduler.queue.poll() ?: break
            // A page queued twice is fetched once.
            if (fetcher.catalogSyncState.value == FetchState.IDLE) fetcher.fetch()
        }
    }
}
