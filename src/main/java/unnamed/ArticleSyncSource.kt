/*
 * The four suspend sync steps: refreshCatalog returns a Boolean, and the list steps take an
 * untyped list.
 */
package unnamed

/** The sync steps the app runs on the content API: the catalog's (ContentSyncRunner) or the articles' (ArticleSyncRepository). */
interface ArticleSyncSource {
    suspend fun refreshCatalog(): Boolean

    suspend fun syncIssues(list: ArrayList<Any?>)

    suspend fun syncPages()

    suspend fun syncMagazines(list: ArrayList<Any?>)
}
