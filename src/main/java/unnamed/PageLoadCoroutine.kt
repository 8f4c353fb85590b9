/*
 * Acts as a two-argument suspend function for the reader view model, where kind selects one of
 * four loads. Kind 0 builds page previews for an issue. Kind 1 resolves an issue's articles after
 * a rights check. Kind 2, or any other value, creates a page loader on first use and wraps the
 * pages. Every branch casts its untyped arguments, so a kind paired with the wrong argument types
 * throws ClassCastException. The view model supplies the repositories and the image request
 * creator, plus loader and message-job fields that persist across calls.
 */
package unnamed

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class PageLoadCoroutine(private val kind: Int, val receiver: ReaderViewModel) : suspend (Any?, Any?) -> Any? {

    override suspend fun invoke(first: Any?, second: Any?): Any? =
        when (kind) {
            0 -> (first as ReaderIssue).loadCover(second as List<*>)
            1 -> (first as IssueContent).loadWithRights(second as ReaderIssue)
            2 -> (first as ReaderIssue).loadPages(second as List<*>, true)
            else -> (first as ReaderIssue).loadPages(second as List<*>, false)
        }

    /**
     * Adds one preview for the small cover in the issue directory, then one for every two pages.
     * With 7 pages the range is 1..3, giving four previews in total. With 0 or 1 pages only the
     * cover preview is added. Number 1 uses the cover path and higher numbers use the merged page
     * path.
     */
    private fun ReaderIssue.loadCover(pages: List<*>): List<PagePreview> {
        val pageImages = ArrayList<PagePreview>()
        receiver.issueRepository.let { bliss ->
            val magazine = this.magazine

            bliss.storageHelper.let { suspendable ->
                // Cover preview first
                val path = suspendable.getIssueDir(magazine.id)
                pageImages.add(PagePreview(0, Uri.fromFile(File(path, "cover_small.jpg")), magazine.title ?: ""))
                val magazineId = magazine.id
                (1..pages.size / 2).forEach { pageNumber ->
                    bliss.storageHelper.let { suspendable1 ->
                        pageImages.add(PagePreview(pageNumber, if (pageNumber == 1) Uri.parse(IssueFileStorage.getCoverPath(suspendable1, magazineId)) else Uri.parse(suspendable1.getMergedPagePath(pageNumber, magazineId)), ""))
                    }
                }
            }
        }
        return pageImages
    }

    /**
     * Articles are returned only when the magazine requires a right and the check, run on the IO
     * dispatcher, succeeds. Every other path yields an empty list.
     */
    private suspend fun IssueContent.loadWithRights(item: ReaderIssue): MagazineArticles {
        return item.let { holder ->
            val magazine = holder.magazine
            MagazineArticles(
                magazine,
                if (magazine.requiresRight) {
                    val rightDataSource = receiver.rightRepository.rightDataSource
                    val hasRight = withContext(rightDataSource.dispatchers.io) {
                        rightDataSource.checkRight(magazine.id)
                    }
                    if (hasRight) {
                        if (magazine.autoDownload && !downloaded) {
                            // Launch download
                            receiver.issueRepository.downloadIssue(magazine)
                        }

                        val text = message
                        // The message is launched only while messageJob is null. The field stays
                        // set after launch, so later loads skip it.
                        if (text != null && !TextUtils.isEmpty(text) && receiver.messageJob == null) {
                            receiver.messageJob = receiver.viewModelScope.launch {
                                receiver.showMessage(text)
                            }
                        }

                        val pageInfos = articles
                        if (pageInfos != null) {
                            // Gather the articles of every page
                            pageInfos.flatMap {
                                val notNullPage = it.articles
                                notNullPage
                            }
                        } else {
                            listOf()
                        }
                    } else {
                        listOf()
                    }
                } else {
                    listOf()
                }
            )
        }
    }

    private fun ReaderIssue.loadPages(pages: List<*>, readPage: Boolean): MagazinePages {
        val magazine = this.magazine
        // Kind 2 fills readPageLoader and the other kinds fill pageLoader. Each is built only when
        // null, so later calls keep the loader made from the first call's pages and issue.
        if (readPage) {
            if (receiver.readPageLoader == null) {
                Timber.Forest.tag("PageLoader")
                Timber.d()
                receiver.imageRequestCreator.let { imageRequestCreator ->
                    receiver.readPageLoader = PageLoader(imageRequestCreator.scope as CoroutineScope, imageRequestCreator.dispatcher as FetcherFactory, @Suppress("UNCHECKED_CAST") (pages as List<PageIndex>), magazine, true)
                }
            }
            receiver.readPageLoader!!
        } else {
            if (receiver.pageLoader == null) {
                Timber.Forest.tag("PageLoader")
                Timber.d()
                receiver.imageRequestCreator.let { imageRequestCreator ->
                    receiver.pageLoader = PageLoader(imageRequestCreator.scope as CoroutineScope, imageRequestCreator.dispatcher as FetcherFactory, @Suppress("UNCHECKED_CAST") (pages as List<PageIndex>), magazine, false)
                }
            }
            receiver.pageLoader!!
        }
        // The result holds the issue and the pages exactly as passed in, not the loader.
        return MagazinePages(this.magazine, pages)
    }
}
