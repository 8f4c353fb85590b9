/*
 * Measures how long a reading of an issue or article stays on screen and reports it as a read
 * event. The two public constructors choose issue-level or article-level tracking. A start
 * followed by a stop produces at most one event.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import com.telsanex.reader.tracking.model.ReadEvent

/** Where a reading was opened from, as the read events name it. */
data class TrackingOrigin(val value: String)

/** One article of an issue. */
data class ArticleKey(val magazineId: String, val articleId: String)

/**
 * Times one reading of an issue, or of one of its articles: [start] when it shows, [stop] when it
 * leaves, which sends a [ReadEvent] with the time spent to the reader's event processor.
 */
open class TrackedPageBase private constructor(
    private val debuggable: DebugConfig,
    private val issueId: String,
    private val articleId: String?,
    private val trackerStore: ReaderEventProcessor,
    private val origin: TrackingOrigin,
) {
    constructor(
        context: Context,
        debuggable: DebugConfig,
        magazineId: String,
        trackerStore: ReaderEventProcessor,
        origin: TrackingOrigin,
    ) : this(debuggable, magazineId, null, trackerStore, origin)

    constructor(
        context: Context,
        debuggable: DebugConfig,
        key: ArticleKey,
        trackerStore: ReaderEventProcessor,
        origin: TrackingOrigin,
    ) : this(debuggable, key.magazineId, key.articleId, trackerStore, origin)

    /**
     * A value of -1 marks the reading as not started.
     */
    private var startedAt = -1L

    fun start() {
        // A second start restarts the timer from now.
        startedAt = SystemClock.elapsedRealtime()
    }

    /** Does nothing when the reading was not started. */
    fun stop() {
        if (startedAt < 0) return
        // elapsedRealtime ignores wall clock changes; for example, a start at 10000 and a stop at
        // 12500 gives 2500 ms.
        val duration = SystemClock.elapsedRealtime() - startedAt
        // Reset before sending, so a repeated stop sends nothing.
        startedAt = -1L
        val event = ReadEvent(issueId, articleId, null, origin.value, duration)
        // trySend does not suspend, and a failed send is not retried.
        trackerStore.channel.trySend(event)
        debuggable.showMessage { "read $issueId ${articleId.orEmpty()} $duration ms" }
    }
}
