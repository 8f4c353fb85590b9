/*
 * Bundles what download jobs share and records page sync results: syncPages writes the database
 * first, then the in-memory map, then runs the callback.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient

/**
 * What download jobs share: the issue storage, the HTTP client and the dispatchers, the rows of the
 * pages kept offline ([database]) and the issues whose pages were synced since the last full sync.
 */
class AppEnvironment(
    val storage: FileCache,
    val httpClient: OkHttpClient,
    val dispatchers: AppDispatchers,
    val database: DataService,
) {
    /**
     * Keyed by issue id, holding the last loaded flag syncPages set; concurrent so jobs on several
     * threads can write it.
     */
    val syncedIssues = ConcurrentHashMap<String, Boolean>()

    fun savePages(pages: List<IssuePage>, clear: Boolean) = database.savePages(pages, clear)

    /** Marks [pages] of [issueId] loaded or not; [onDone] runs after. */
    fun syncPages(issueId: String, pages: List<IssuePage>, loaded: Boolean, onDone: (() -> Unit)?) {
        database.setPagesLoaded(issueId, pages, loaded)
        syncedIssues[issueId] = loaded
        onDone?.invoke()
    }
}
