/*
 * Moves each catalog sync call onto the io dispatcher of AppDispatchers and then hands it to
 * CatalogSynchronizer. Callers can start these calls from any coroutine context, and the order of
 * the calls is up to them.
 */
package unnamed

import kotlinx.coroutines.withContext

/** Delegates sync work to [CatalogSynchronizer] on the provided dispatcher. */
class ContentSyncRunner(
    private val blissDB: DataService,
    private val catalogSynchronizer: CatalogSynchronizer,
    private val appDispatchers: AppDispatchers,
    private val trackingHelper: TrackingHelper,
) : ArticleSyncSource {
    /**
     * withContext returns the block's value, so the caller gets whatever the synchronizer's
     * refreshCatalog returns.
     */
    override suspend fun refreshCatalog() =
        withContext(appDispatchers.io) {
            catalogSynchronizer.refreshCatalog()
        }

    override suspend fun syncIssues(list: ArrayList<Any?>) {
        withContext(appDispatchers.io) {
            catalogSynchronizer.syncIssues(list)
        }
    }

    override suspend fun syncPages() {
        withContext(appDispatchers.io) { catalogSynchronizer.syncPages() }
    }

    override suspend fun syncMagazines(list: ArrayList<Any?>) {
        withContext(appDispatchers.io) { catalogSynchronizer.syncMagazines(list) }
    }

}
