package unnamed

import kotlinx.coroutines.CoroutineDispatcher

/** What each [PageFetcher] a [PageLoader] makes is given. */
class FetcherFactory(
    val fileCache: FileCache,
    val issueFileStorage: IssueFileStorage,
    val settingsHolder: AppPreferences,
    val networkInfo: NetworkMonitor,
    val appDispatchers: AppDispatchers,
    val fetchDispatcher: CoroutineDispatcher,
)
