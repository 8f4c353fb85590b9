package unnamed

import kotlinx.coroutines.CoroutineScope

// Reads the issues whose favorite state has not been synced yet.
fun selectFavoritesToSyncBlock(storage: MagazineRepository): suspend CoroutineScope.() -> List<Select_favorites_to_sync> = {
    storage.localDataSource.databaseProvider.database.issueQueries
        .select_favorites_to_sync()
        .executeAsList()
}
