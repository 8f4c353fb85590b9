/*
 * Builds one PageFetcher per page index up front, then schedules prefetching around a focused
 * page. Fetchers go into a shared queue that a single coroutine job drains. prefetchAround feeds
 * the queue; pageContent returns a fetcher's content or an error-state fallback. clear cancels the
 * drain job and empties the queue but keeps the fetchers.
 */
package unnamed

import com.telsanex.data.model.magazine.Magazine
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PageLoader(
    coroutineScope: CoroutineScope,
    private val fetcherFactory: FetcherFactory,
    private val pages: List<PageIndex>,
    private val magazine: Magazine,
    private val prefetch: Boolean
) {
    /**
     * The number of pages, counting the focused one, that prefetchAround tries to queue.
     */
    private val preloadCount = 3
    private val fetchScheduler: PageFetchScheduler
    private val fetchers: Map<Int, PageFetcher>

    init {
        if (pages.isEmpty()) {
            Logger.log(TAG)
            Logger.warn()
        }
        this.fetchScheduler = PageFetchScheduler(coroutineScope)

        // Every fetcher shares the factory's dependencies; if page indexes repeat, toMap keeps
        // only the last fetcher for that index.
        val list = this.pages.map { page ->
            Pair(
                page.index,
                PageFetcher(
                    this.fetcherFactory.fileCache,
                    this.fetcherFactory.issueFileStorage,
                    this.fetcherFactory.settingsHolder,
                    this.fetcherFactory.networkInfo,
                    this.fetcherFactory.appDispatchers,
                    this.fetcherFactory.fetchDispatcher,
                    this.magazine,
                    page
                )
            )
        }

        this.fetchers = list.toMap()
    }


    fun prefetchAround(focusedPage: Int) {

        // The focused page first, then its neighbours alternating forward and backward
        val preloadIdxs = if (this.preloadCount > 1) {
            val ints = mutableListOf<Int>(focusedPage)

            var index = 1
            var difference = ints.size
            // With preloadCount 3, focusedPage 5 and 10 pages, difference starts at 1 and 6 then 4
            // are added. index then becomes 3 and the loop stops, giving [5, 6, 4]. At page 0 the
            // result is only [0, 1], since page -1 fails the bounds check.
            do {
                if (focusedPage + difference < this.pages.size) {
                    ints.add(focusedPage + difference)
                }
                if (index + 1 < this.preloadCount) {
                    if (focusedPage - difference >= 0) {
                        ints.add(focusedPage - difference)
                    }
                }
                index += 2
                difference++
            } while (index < this.preloadCount)

            ints
        } else {
            listOf(focusedPage)
        }

        preloadIdxs.forEach {
            val targetPage = this.fetchers.get(it)

            // Only fetchers in IDLE state are queued; indexes without a fetcher, and fetchers in
            // any other state, are skipped.
            if(targetPage != null && targetPage.catalogSyncState.value == RightsUiState.IDLE) {
                targetPage.prefetch = this.prefetch
                val fetchJob = this.fetchScheduler
                fetchJob.queue.add(targetPage)
                // A new drain job is only started when none is still running
                val job = fetchJob.job
                if(job == null || job.isCompleted) {
                    val drainer = PageQueueDrainer(fetchJob, null)
                    fetchJob.job = fetchJob.scope.launch(block = drainer)
                }
            }
        }
    }

    fun pageContent(page: PageIndex): AnyFlow {
        val target = this.fetchers[page.index]
        if (target != null) {
            val dobj = target.content
            if (dobj != null) return dobj
        }

        // Used when the index has no fetcher or its content is null: a StaticApiClient carrying an
        // ErrorState whose message names the page.
        val resultState = ErrorState(IllegalStateException("pageContent: no pages to load $page"), "pageContent: no pages to load $page")
        val fallback = StaticApiClient(1, resultState)

        Logger.log(TAG)
        val missing = this.fetchers[page.index]
        page.toString()
        Objects.toString(missing)
        Logger.error()

        return fallback
    }

    /**
     * Fetchers are kept; only pending and running prefetch work is dropped.
     */
    fun clear() {
        val job = this.fetchScheduler.job
        job?.cancel(null)
        this.fetchScheduler.queue.clear()

    }

    companion object {
        private const val TAG = "PageLoader"
    }


}
