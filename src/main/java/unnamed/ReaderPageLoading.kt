/*
 * Gathers the small types and extensions that the reader's page loading works with. Data holders
 * describe the open issue, its content and its articles. Helpers compute storage paths, merge two
 * stored page images into a spread, and save a renewed page address. The holders carry no logic;
 * mergeSpreadImagesTask and storeRemotePageUrl only use the manager, storage and data service
 * passed to them.
 */
package unnamed

import android.net.Uri
import com.telsanex.bliss.network.model.APIPageInfo
import com.telsanex.data.model.magazine.Magazine
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import timber.log.Timber

// The reader's page loading (PageLoadCoroutine, PageUriLoader): the names its steps read.

fun Logger.tag(tag: String): Timber.Tree = Timber.tag(tag)

/** The issue open in the reader. */
data class ReaderIssue(val magazine: Magazine)

/** What the reader knows of an open issue: kept offline or not, a message for the user, its pages' articles. */
data class IssueContent(val downloaded: Boolean, val message: String?, val articles: List<PageArticles>?)

/** The articles that start on one page of the issue. */
data class PageArticles(val page: Int, val articles: List<APIPageInfo>)

/** A thumbnail of the issue: the cover (0), then one a spread. */
data class PagePreview(val index: Int, val uri: Uri, val title: String)

/** The articles of the HTML mode; empty without a right to the issue. */
data class MagazineArticles(val magazine: Magazine, val articles: List<APIPageInfo>)

/** The pages handed to the page loaders. */
data class MagazinePages(val magazine: Magazine, val pages: List<*>)

/** The scope the page fetches run in, and the factory of their fetchers. */
class ImageRequestCreator(val scope: CoroutineScope, val dispatcher: FetcherFactory)

/** A paid issue is read under a right. */
val Magazine.requiresRight: Boolean get() = !isFree

/** An issue the user wants offline is downloaded when it is opened with its right. */
val Magazine.autoDownload: Boolean get() = wantedOffline

/**
 * Delegates to the storage instance passed in and ignores the companion receiver, so it can be
 * called by name on the companion.
 */
fun IssueFileStorage.Companion.getCoverPath(storage: IssueFileStorage, issueId: String) = storage.getCoverPath(issueId)

/** The first page stands alone as the cover spread. */
fun IssueFileStorage.getCoverPagePath(issueId: String) = getPagePath(1, false, issueId)

/** Merges two stored page images into the spread [mergedPage]; the key is released once done. */
fun mergeSpreadImagesTask(
    manager: OfflineIssueManager,
    issueId: String,
    leftImage: Int,
    rightImage: Int,
    mergedPage: Int,
    mergeKey: String,
    mergedPath: Ref.ObjectRef<String>,
) {
    val storage = manager.storageHelper
    // The path is written before the merge runs, so the caller can read the merged file's path
    // from mergedPath even when the merge throws.
    mergedPath.element = storage.getMergedPagePath(mergedPage, issueId)
    try {
        manager.mergeSpreadImages(manager.context, mergedPath.element,
            storage.getPagePath(leftImage, false, issueId), storage.getPagePath(rightImage, false, issueId))
    } finally {
        // The key is removed from processedIssueIds whether the merge succeeds or throws, so a
        // failed merge never leaves it behind.
        manager.processedIssueIds.remove(mergeKey)
    }
}

/** Keeps the page's renewed address in its row. */
fun storeRemotePageUrl(loader: PageUriLoader, magazine: Magazine, page: PageIndex, url: String) =
    loader.dataService.savePages(listOf(IssuePage(page.index + 1, magazine.id, url, null, false)), clear = false)

/** An article kept for an issue read offline: its page address and whether it opens on a header image. */
data class IssueArticle(val id_article: String, val id_issue: String, val url: String?, val headerImage: Boolean)
