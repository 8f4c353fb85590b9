/*
 * Coordinates syncing articles and magazines between a remote API, local file storage and a data
 * service. Each sync entry point switches to an I/O dispatcher and runs a block object that is
 * given this repository. The helper methods fetch an article body with a per-issue token, send
 * joined news entries to the API, and store the returned news as magazines and issue entities.
 * Exceptions from the API calls are logged and turn into a null result or no action instead of
 * being rethrown.
 */
package unnamed

import com.telsanex.bliss.network.model.APINews
import com.telsanex.bliss.network.model.APIToken
import com.telsanex.data.model.magazine.Magazine

import java.io.File
import java.util.ArrayList
import java.util.HashSet

import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class ArticleSyncRepository(
    val dataService: DataService,
    val apiService: BlissApi,
    val networkInfo: NetworkMonitor,
    val storageHelper: IssueFileStorage,
    val appDispatchers: AppDispatchers,
    val issueHelper: OfflineIssueManager,
) : ArticleSyncSource {

    /**
     * Returns null only when no API token exists for the issue; a failed request still yields a
     * TokenResult that holds a null string and the token.
     */
    suspend fun fetchArticleToken(
        session: Magazine,
        articleToken: String
    ): TokenResult? {
        val stringRet: String?
        val apiToken: APIToken = issueHelper.fetchApiToken(session) ?: return null
        val response = try {
            apiService.getArticle(
                apiToken.token,
                articleToken,
                null
            )
        } catch (e: Throwable) {
            Logger.error(arrayOf())
            null
        }
        stringRet = (response?.body as ResponseBody?)?.string()
        return TokenResult(stringRet, apiToken)
    }

    override suspend fun refreshCatalog() = withContext(appDispatchers.io) {
        MagazineLoadBlock(this@ArticleSyncRepository)(this)
    }

    override suspend fun syncIssues(
        list: ArrayList<Any?>
    ) {
        withContext(appDispatchers.io) {
            StoreIssuesBlock(this@ArticleSyncRepository, list)(this)
        }
    }

    override suspend fun syncPages() {
        withContext(appDispatchers.io) {
            RefreshIssuesBlock(this@ArticleSyncRepository)(this)
        }
    }

    /**
     * Loads on the I/O dispatcher, uploads read status only when the result is non-empty, and then
     * runs SyncAction on the data service's own dispatcher; these steps run one after another.
     */
    override suspend fun syncMagazines(articles: ArrayList<Any?>) {
        val list = withContext(appDispatchers.io) {
            MagazineLoader(
                this@ArticleSyncRepository,
                articles
            )(this)
        }
        if (list.isNotEmpty()) {
            uploadReadStatus(list)
        }
        val syncDispatcher = dataService.syncDispatcher
        withContext(syncDispatcher.dispatchers.io) {
            SyncAction(
                syncDispatcher,
                articles
            )(this)
        }
    }

    /**
     * Sends the entries joined by commas to the API and saves the returned list when the
     * response is successful. Failures are only logged.
     */
    suspend fun uploadReadStatus(list: List<APINews>) {
        try {
            val stringUrl =
                list.joinToString(
                    separator = ",",
                    transform = ApplyHeadAndTailFunction.INSTANCE
                )
            val responseModel = apiService.getArticles(stringUrl)
            if (responseModel.raw.isSuccessful) {
                @Suppress("UNCHECKED_CAST")
                val body = responseModel.body as List<APINews>?
                saveMagazines(body)
            }
        } catch (e: Throwable) {
            Logger.error(arrayOf())
        }
    }

    /**
     * Builds assetsDir/article/articleId.html with the platform separator; for example, id a1 on a
     * Unix-like system gives the assets directory followed by "/article/a1.html".
     */
    fun getArticleFilePath(session: Magazine, articleId: String) =
        File.separator.let { separator ->
            storageHelper.getAssetsDir(session.id) + separator + "article" + separator + articleId + ".html"
        }

    /**
     * A null list writes nothing.
     */
    fun saveMagazines(list: List<APINews>?) {
        val service = dataService
        if (list != null) {
            val magazines = ArrayList<Magazine>(list.size)
            for (news in list) {
                magazines.add(
                    ModelMapper.toMagazine(news, news.publication)
                )
            }
            // Keep only the first magazine for each id
            val seenIds = HashSet<Any?>()
            val uniqueMagazines = ArrayList<Magazine>()
            for (magazine in magazines) {
                if (seenIds.add(magazine.id)) {
                    uniqueMagazines.add(magazine)
                }
            }
            val repository = service.magazineRepository
            // The magazine write runs as a task on the database's executor; the cast throws
            // ClassCastException if the database is not an AppDatabaseImpl.
            ModelMapper.execute(
                (repository.database as AppDatabaseImpl).executor,
                MagazineWriteTask(uniqueMagazines, repository, 1)
            )
        }
        // An issue entity is saved for every entry, including entries whose magazine was dropped
        // as a duplicate id above.
        if (list != null) {
            for (news in list) {
                service.syncDispatcher.save(
                    ModelMapper.toIssueEntity(news, news.publication, news.issueInfo)
                )
            }
        }
    }

}
