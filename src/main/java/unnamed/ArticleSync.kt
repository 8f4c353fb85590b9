/*
 * Helpers for syncing articles from the content API into the local database. They read Retrofit
 * responses, map API articles to rows and issues, and provide the suspend blocks the sync
 * repository runs. The blocks take the mixed list the API gave and keep only APINews items. Each
 * block then filters them, stores rows, stores issues, or re-reads the stored ids to upload their
 * read status. Magazine writes go through one shared single-thread executor, so they run one at a
 * time in the order sent.
 */
package unnamed

import app.cash.sqldelight.db.QueryResult
import com.telsanex.bliss.network.model.APINews
import com.telsanex.bliss.network.model.APINewsInfo
import com.telsanex.bliss.network.model.APIParutionElisa
import com.telsanex.bliss.network.model.APIToken
import com.telsanex.data.model.magazine.Magazine
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

/** An article's page as the content API gave it ([text], null when refused) and the ticket it was asked with. */
data class TokenResult(val text: String?, val apiToken: APIToken)

/** A Retrofit response's body and its raw HTTP response, under the names the repositories read. */
val <T> Response<T>.body: T? get() = body()
val Response<*>.raw: okhttp3.Response get() = raw()

/** An article's id, as article/getArticles takes it in its comma-separated list. */
object ApplyHeadAndTailFunction {
    /**
     * Maps each article to its id alone, so joining a list with it yields only ids.
     */
    val INSTANCE: (APINews) -> CharSequence = { it.id }
}

/**
 * One thread shared by every database instance, so writes sent through executor never overlap and
 * run in the order sent.
 */
private val databaseWrites: Executor = Executors.newSingleThreadExecutor()
val AppDatabaseImpl.executor: Executor get() = databaseWrites

/** The local data the article sync writes its article rows to. */
val DataService.syncDispatcher: LocalData get() = local

/** Stores the article row if it is not stored yet. */
fun LocalData.save(article: FavoriteArticle) = FavoriteSync(database).saveArticle(article.idIssue, article.idArticle, article.title)

/** The articles stored, by their ids alone. */
fun LocalData.storedArticles(): List<APINews> =
    database.articleQueries.driver.executeQuery(null, "SELECT id_article FROM article", { cursor ->
        QueryResult.Value(buildList { while (cursor.next().value) add(APINews(cursor.getString(0)!!, null, null, null)) })
    }, 0).value

/** The issue an article was published in. */
fun ModelMapper.toMagazine(news: APINews, publication: APIParutionElisa?): Magazine =
    requireNotNull(publication) { "article ${news.id} has no issue" }.toMagazine()

/** An article's row in the article table. */
fun ModelMapper.toIssueEntity(news: APINews, publication: APIParutionElisa?, info: APINewsInfo?) =
    FavoriteArticle(publication?.id.orEmpty(), news.id, info?.title ?: news.title, 0)

fun ModelMapper.execute(executor: Executor, task: Runnable) = executor.execute(task)

/** Saves [magazines] in [repository]: new issues are inserted, known ones updated. */
class MagazineWriteTask(val magazines: List<Magazine>, val repository: MagazineRepository, val kind: Int) : Runnable {
    // Each magazine missing from the repository is inserted first, then every magazine, new ones
    // included, is updated with the false flag.
    override fun run() = magazines.forEach {
        if (!repository.exists(it.id)) repository.saveMagazine(it)
        repository.updateMagazine(it, false)
    }
}

/** The articles of [list] whose issue is not in the local catalog yet. */
fun MagazineLoader(repository: ArticleSyncRepository, list: ArrayList<Any?>): suspend CoroutineScope.() -> List<APINews> = {
    list.filterIsInstance<APINews>().filter { it.publication == null || !repository.dataService.magazineRepository.exists(it.publication.id) }
}

/** Stores the article rows of [list]. */
fun SyncAction(local: LocalData, list: ArrayList<Any?>): suspend CoroutineScope.() -> Unit = {
    list.filterIsInstance<APINews>().forEach { local.save(ModelMapper.toIssueEntity(it, it.publication, it.issueInfo)) }
}

/** Stores the articles of [list] and their issues. */
fun StoreIssuesBlock(repository: ArticleSyncRepository, list: ArrayList<Any?>): suspend CoroutineScope.() -> Unit = {
    repository.saveMagazines(list.filterIsInstance<APINews>())
}

/** Fetches the stored articles again, with their issues; false when none is stored. */
fun MagazineLoadBlock(repository: ArticleSyncRepository): suspend CoroutineScope.() -> Boolean = {
    val stored = repository.dataService.syncDispatcher.storedArticles()
    if (stored.isNotEmpty()) repository.uploadReadStatus(stored)
    stored.isNotEmpty()
}

/**
 * Runs MagazineLoadBlock in this same scope and drops its Boolean, for callers that only need the
 * upload.
 */
fun RefreshIssuesBlock(repository: ArticleSyncRepository): suspend CoroutineScope.() -> Unit = {
    MagazineLoadBlock(repository)(this)
}
