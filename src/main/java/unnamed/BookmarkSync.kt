/*
 * Moves bookmark folders between the device and the account service. Each SyncStep is one local
 * folder: sync lists unsent changes, storeFolders marks those the service took as sent,
 * storeBookmarks replaces the folder with the service's list, and run clears it. BookmarkApi sends
 * the query and mutations through the ApiService. The worker factory builds each bookmark worker
 * with a new synchronizer. BookmarkSyncScheduler queues the workers under one unique work name,
 * and watchAccountForBookmarks starts the syncAll chain on sign-in and the reset on sign-out.
 */
package unnamed

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.telsanex.bliss.account.pmc.worker.ApplyLocalBookmarkStateWorker
import com.telsanex.bliss.account.pmc.worker.ResetLocalBookmarks
import com.telsanex.bliss.account.pmc.worker.SyncBookmarkWorker
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

// The account's bookmarks: each folder (issues, articles) is kept on the device by one SyncStep and
// on the account service behind BookmarkApi; BookmarkSynchronizer carries them between the two.

typealias SyncStepSet = Set<@JvmSuppressWildcards SyncStep>

/** What the bookmark workers run. */
interface Syncer {
    /** Sends the local changes of every folder to the account service. */
    suspend fun syncAllBookmarks(): Boolean

    /** Replaces every local folder with the account service's. */
    suspend fun syncFolders(): Boolean
}

/** One folder of bookmarks as the device keeps it; [name] is the folder's on the account service. */
interface SyncStep {
    fun name(): String

    /** The local changes not sent yet. */
    suspend fun sync(): List<FolderInfo>

    /** Marks [folders], which the service took, as sent. */
    suspend fun storeFolders(folders: List<FolderInfo>)

    /** Makes the service's [bookmarks] the local folder. */
    suspend fun storeBookmarks(bookmarks: List<Any>)

    /** Forgets the local folder (no one is signed in any more). */
    suspend fun run()
}

/** A local change: [bookmark] added when [needsSync], else removed. */
class FolderInfo(val bookmark: Bookmark, val needsSync: Boolean)

/** A bookmark as the account service keeps it. */
data class Bookmark(val id: String, val url: String, val title: String?, val subtitle: String?, val image: String?)

/** Turns one kind of bookmarked item into a [Bookmark] of folder [getType] and back. */
interface BookmarkMapper {
    fun getType(): String
    fun toBookmark(data: Any): Bookmark
    fun fromBookmark(bookmark: Bookmark): Any
}

/** A bookmarked article: [id] is "issueId-articleId", its path [pathPrefix]/[pathSuffix]. */
data class ArticleData(val id: String, val pathPrefix: String, val pathSuffix: String, val title: String?, val subtitle: String?)

/** What the account service answers for a folder. */
sealed class BookmarkState

/**
 * The account service's bookmark operations, for the signed-in account ([service] sends its
 * token): a folder's bookmarks a page at a time, adding and removing one.
 */
class BookmarkApi(private val service: Lazy<ApiService>) {

    /**
     * The answer must be a JSONArray; anything else, null included, makes the cast throw. The
     * dollar signs are escaped so the query's variable names are sent literally.
     */
    suspend fun getBookmarks(offset: Int, limit: Int, folder: String): List<Any> {
        val page = service.value.post(
            "query Bookmarks(\$folder: String!, \$offset: Int!, \$limit: Int!) { response: " +
                "bookmarks(folder: \$folder, offset: \$offset, limit: \$limit) { id url title subtitle image } }",
            JSONObject().put("folder", folder).put("offset", offset).put("limit", limit),
        ) as JSONArray
        // Each element needs string fields id and url, or getString throws a JSONException.
        return BookmarkList((0 until page.length()).map { page.getJSONObject(it).toBookmark() })
            .bookmarks.filterNotNull()
    }

    /**
     * True only when the post answers exactly Boolean true; null or any other value counts as
     * failure. The folder name is sent as the bookmark's folder.
     */
    suspend fun addBookmark(folder: FolderInfo, name: String): Boolean = service.value.post(
        "mutation AddBookmark(\$folder: String!, \$bookmark: BookmarkInput!) { response: " +
            "addBookmark(folder: \$folder, bookmark: \$bookmark) }",
        JSONObject().put("folder", name).put("bookmark", folder.bookmark.toJson()),
    ) == true

    /**
     * Removal identifies the bookmark by id alone; the other bookmark fields are not sent.
     */
    suspend fun removeBookmark(folder: FolderInfo, name: String): Boolean = service.value.post(
        "mutation RemoveBookmark(\$folder: String!, \$id: String!) { response: removeBookmark(folder: \$folder, id: \$id) }",
        JSONObject().put("folder", name).put("id", folder.bookmark.id),
    ) == true

    /**
     * JSONObject.put with a null value stores no key, so absent title, subtitle or image are left
     * out of the object.
     */
    private fun Bookmark.toJson() = JSONObject().put("id", id).put("url", url).put("title", title)
        .put("subtitle", subtitle).put("image", image)

    /**
     * Missing or empty optional fields become null.
     */
    private fun JSONObject.toBookmark() = Bookmark(
        getString("id"), getString("url"), optString("title").ifEmpty { null },
        optString("subtitle").ifEmpty { null }, optString("image").ifEmpty { null },
    )
}

/** The bookmarked issues (folder "bookmark:issue"): the issue table's favorite columns. */
class IssueBookmarks(private val repository: MagazineRepository) : SyncStep {
    /**
     * Raw statements run on the issue queries' driver, so the repository's database must be an
     * AppDatabaseImpl or the cast throws.
     */
    private val driver get() = (repository.database as AppDatabaseImpl).issueQueries.driver

    override fun name() = "bookmark:issue"

    /**
     * Each unsynced row becomes a change: favorite true is an addition, false a removal. For
     * example, a row with id "42" and favorite false gives a removal of a bookmark with url
     * "/issue/42".
     */
    override suspend fun sync(): List<FolderInfo> = kotlinx.coroutines.coroutineScope {
        selectFavoritesToSyncBlock(repository).invoke(this)
    }.map { FolderInfo(Bookmark(it.id, "/issue/${it.id}", it.title, null, null), it.favorite) }

    /**
     * A row is marked sent only if favorite still has the value that was sent. If the user toggles
     * the issue while the request runs, favorite_synced stays 0 and the new state goes out next
     * time.
     */
    override suspend fun storeFolders(folders: List<FolderInfo>) = folders.forEach { folder ->
        driver.execute(null, "UPDATE issue SET favorite_synced = 1 WHERE id = ? AND favorite = ?", 2) {
            bindString(0, folder.bookmark.id)
            bindBoolean(1, folder.needsSync)
        }
    }

    override suspend fun storeBookmarks(bookmarks: List<Any>) {
        // Every element must be a Bookmark; the casts run before the transaction, so a wrong
        // element throws before any row changes.
        val ids = bookmarks.map { (it as Bookmark).id }
        // Clearing every favorite and setting the listed ids happen in one transaction, so readers
        // never see a half-replaced folder. Ids with no issue row update nothing.
        repository.database.transaction {
            driver.execute(null, "UPDATE issue SET favorite = 0, favorite_synced = 1 WHERE favorite = 1", 0)
            ids.forEach { id ->
                driver.execute(null, "UPDATE issue SET favorite = 1, favorite_synced = 1 WHERE id = ?", 1) { bindString(0, id) }
            }
        }
        // Statements run straight on the driver, so observers of the issue table are notified here
        // to rerun their queries.
        driver.notifyListeners("issue")
    }

    override suspend fun run() {
        // Also marks pending removals as synced, so nothing from the signed-out account is left to
        // send.
        driver.execute(null, "UPDATE issue SET favorite = 0, favorite_synced = 1 WHERE favorite = 1 OR favorite_synced = 0", 0)
        driver.notifyListeners("issue")
    }
}

/** A row of Issue.sq:select_favorites_to_sync: an issue whose favorite state is not sent yet. */
data class Select_favorites_to_sync(val id: String, val title: String?, val favorite: Boolean)

/**
 * Registered on the issue table, so notifying "issue" reruns it. id and favorite are read with !!,
 * so null values there throw.
 */
fun IssueQueries.select_favorites_to_sync() = CommonFunctions.createQuery(
    -1262519011, arrayOf("issue"), driver, "Issue.sq", "select_favorites_to_sync",
    "SELECT id, title, favorite FROM issue WHERE favorite_synced = 0",
) { Select_favorites_to_sync(it.getString(0)!!, it.getString(1), it.getBoolean(2)!!) }

/** The repository's local data, as the favourites' sync query reaches the database. */
val MagazineRepository.localDataSource: MagazineRepository get() = this
/**
 * Returns the repository itself, like localDataSource.
 */
val MagazineRepository.databaseProvider: MagazineRepository get() = this

/** The graph's bookmark synchronizer: the issue folder, for the signed-in account. */
fun DependencyProvider.bookmarkSynchronizer() = BookmarkSynchronizer(
    accountHelper,
    BookmarkApi(lazy { (ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value }),
    setOf(IssueBookmarks(magazineRepository)),
)

/** The bookmark workers, with the graph's synchronizer, as the graph's worker factory builds them; null for another worker. */
fun DependencyProvider.bookmarkWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? =
    when (workerClassName) {
        // Each worker gets a new synchronizer. Its ApiService is resolved lazily, on BookmarkApi's
        // first request, not when the worker is built.
        SyncBookmarkWorker::class.java.name -> SyncBookmarkWorker(appContext, workerParameters, bookmarkSynchronizer())
        ApplyLocalBookmarkStateWorker::class.java.name -> ApplyLocalBookmarkStateWorker(appContext, workerParameters, bookmarkSynchronizer())
        ResetLocalBookmarks::class.java.name -> ResetLocalBookmarks(appContext, workerParameters, bookmarkSynchronizer())
        else -> null
    }

/** Enqueues the bookmark workers, one chain at a time. */
object BookmarkSyncScheduler {
    /**
     * One unique name for all three workers, so their chains queue behind or replace one another
     * instead of running together.
     */
    private const val WORK_NAME = "bookmark-sync"

    /**
     * Asks for expedited execution and falls back to normal work when the expedited quota runs
     * out.
     */
    private inline fun <reified W : ListenableWorker> request() = OneTimeWorkRequest.Builder(W::class.java)
        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        .build()

    /** A bookmark changed: its change is sent. */
    fun sendLocal(context: Context) {
        // APPEND_OR_REPLACE adds the request after the current chain. If that chain failed or was
        // cancelled, it is replaced, so the new request is not failed along with it.
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, request<ApplyLocalBookmarkStateWorker>())
    }

    /** Someone signed in: the device's changes are sent, then the account's bookmarks are applied. */
    fun syncAll(context: Context) {
        // SyncBookmarkWorker depends on the first worker, so it runs only after local changes were
        // applied successfully.
        WorkManager.getInstance(context).beginUniqueWork(WORK_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, request<ApplyLocalBookmarkStateWorker>())
            .then(request<SyncBookmarkWorker>()).enqueue()
    }

    /** The account signed out: its bookmarks leave the device. */
    fun reset(context: Context) {
        // REPLACE cancels any queued or running bookmark work before the reset, so a pending sync
        // cannot restore the account's bookmarks afterwards.
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request<ResetLocalBookmarks>())
    }
}

/** Syncs the bookmarks when someone signs in and drops them when the account signs out. */
fun DependencyProvider.watchAccountForBookmarks() {
    // Only an AppAccountHelper exposes connectionState; with any other helper, nothing is watched.
    val helper = accountHelper as? AppAccountHelper ?: return
    appScope.launch {
        // The first distinct value is the state at launch and is dropped, so only real changes
        // act. For example, false, true, true, false gives syncAll once and then reset once.
        helper.connectionState.distinctUntilChanged().drop(1).collect { signedIn ->
            if (signedIn) BookmarkSyncScheduler.syncAll(context) else BookmarkSyncScheduler.reset(context)
        }
    }
}
