/*
 * Resolves one page image into content and tracks progress in catalogSyncState. The fetch runs on
 * fetchDispatcher and tries the cached file first, then the stored uri's file, then the remote
 * address while online. Otherwise it yields an ErrorState, and content is written before the state
 * settles.
 */
package unnamed

import android.net.Uri
import com.telsanex.data.model.magazine.Magazine
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/** Where a page fetch stands. */
enum class FetchState { IDLE, LOADING, LOADED, FAILED }

/** The page loader reads the fetch state under this name. */
val RightsUiState.Companion.IDLE: FetchState get() = FetchState.IDLE

/**
 * Finds the image of one [page]: its file when it is stored, else its remote address while the
 * device is online. [content] holds the result once [fetch] has run.
 */
class PageFetcher(
    private val fileCache: FileCache,
    private val issueFileStorage: IssueFileStorage,
    @Suppress("UNUSED_PARAMETER") settingsHolder: AppPreferences,
    private val networkInfo: NetworkMonitor,
    @Suppress("UNUSED_PARAMETER") appDispatchers: AppDispatchers,
    private val fetchDispatcher: CoroutineDispatcher,
    private val magazine: Magazine,
    private val page: PageIndex,
) {
    /**
     * Goes from IDLE to LOADING, then LOADED or FAILED; nothing here sets it back to IDLE, so the
     * drainer fetches each fetcher once.
     */
    val catalogSyncState = MutableStateFlow(FetchState.IDLE)

    /** Set by the loader when it queues the fetch: true for the loader of the pages being read. */
    var prefetch = false

    var content: AnyFlow? = null

    suspend fun fetch() {
        catalogSyncState.value = FetchState.LOADING
        // File checks and the connectivity read run on fetchDispatcher, off the caller's thread.
        val result: Any = withContext(fetchDispatcher) {
            // Page files are numbered from 1 while page.index starts at 0: index 0 reads file 1.
            val file = issueFileStorage.getPageFile(page.index + 1, false, magazine.id)
            val storedUri = page.uri
            when {
                fileCache.exists(file.path) -> Uri.fromFile(file)
                storedUri?.path?.let { File(it).exists() } == true -> storedUri
                // isConnectedFirst returns the monitor's current status at once, since its
                // StateFlow always holds a value.
                !page.remoteUrl.isNullOrEmpty() && networkInfo.isConnectedFirst() -> Uri.parse(page.remoteUrl)
                else -> ErrorState(IllegalStateException("page ${page.index} unavailable"), "page ${page.index} unavailable")
            }
        }
        // Set before the state changes, so an observer that sees LOADED or FAILED finds the
        // content already there.
        content = StaticApiClient(1, result)
        catalogSyncState.value = if (result is ErrorState) FetchState.FAILED else FetchState.LOADED
    }
}
