package unnamed

/** The catalog sync steps the app runs on the content API (ContentSyncRunner). */
interface ArticleSyncSource {
    suspend fun refreshCatalog(): Boolean

    suspend fun syncIssues(list: ArrayList<Any?>)

    suspend fun syncPages()

    suspend fun syncMagazines(list: ArrayList<Any?>)
}
