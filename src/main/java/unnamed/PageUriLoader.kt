/*
 * Finds the content source for a reader page, trying local files before the network. loadPageUris
 * is the entry point: for a PDF magazine with PDF support it looks for stored PDF files, otherwise
 * it goes through resolvePageUri. A null result falls to loadPage when the device is online.
 * loadPage gets an API token and either asks for remote PDF pages through fetchPageList and
 * fetchPageContent, or goes back to resolvePageUri for images. resolvePageUri serves the cover,
 * merged spread images or a stored single-page file, and otherwise calls fetchRemotePageUri, which
 * re-requests an expired remote URL and stores the new one.
 */
package unnamed

import android.net.Uri
import androidx.core.net.toFile
import com.telsanex.bliss.network.model.APIPageContent
import com.telsanex.bliss.network.model.APIToken
import com.telsanex.data.model.magazine.Magazine
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * PageUriLoader is responsible for loading page data which is based on a Magazine and a DoublePage mode.
 */
class PageUriLoader(
    val dataService: DataService,
    val issueHelper: OfflineIssueManager,
    val apiService: BlissApi,
    val appDispatchers: AppDispatchers,
    val networkInfo: NetworkMonitor,
    val pageReaderFormatHandler: RendererRegistry,
    val storageHelper: IssueFileStorage
) {

    /**
     * The result is a UriListSource of existing local PDF files, or whatever resolvePageUri or
     * loadPage return. When the local step gives null and there is no connection, it throws
     * IllegalStateException with the message below.
     */
    suspend fun loadPageUris(
        magazine: Magazine,
        pageIndex: PageIndex,
        isDoublePage: Boolean
    ) = if (magazine.hasPdfFormat() && pageReaderFormatHandler.supportsPdf) {
        val uris = if (isDoublePage) {
            // Spread 0 is the cover on its own (page 1); spread n covers pages 2n and 2n+1, so
            // spread 3 maps to pages 6 and 7.
            val firstPage = if (pageIndex.index == 0) 1 else pageIndex.index * 2
            val secondPage = firstPage + 1

            val result = arrayListOf<Uri>()

            // getPdfFile takes a 1-based page number and the magazine id. A file that does not
            // exist is simply left out of the list.
            storageHelper.getPdfFile(firstPage, magazine.magazineId).let {
                if (it.exists()) result.add(Uri.fromFile(it))
            }

            storageHelper.getPdfFile(secondPage, magazine.magazineId).let {
                // The cover spread never gets a second page, even when the file for page 2 exists.
                if (pageIndex.index != 0 && it.exists()) result.add(Uri.fromFile(it))
            }

            // Fewer than two files sends the spread to the network. The exceptions are the cover
            // spread and a last spread whose first page is the magazine's last page: with 10
            // pages, spread 5 has firstPage 10 and one file is enough. If even that one file is
            // missing, the empty list turns into null below.
            if (result.size < 2 && firstPage != magazine.pages && pageIndex.index != 0) null
            else result
        } else {
            // Single pages use the 1-based file number index + 1, so page index 0 reads file 1. A
            // missing file gives a list holding null, which the filter below empties.
            storageHelper.getPdfFile(pageIndex.index + 1, magazine.magazineId)
                .let {
                    listOf(if (it.exists()) Uri.fromFile(it) else null)
                }
        }

        // An empty list becomes null, so the elvis below goes to the network instead of returning
        // an empty source.
        uris?.filterNotNull()?.takeIf(Collection<*>::isNotEmpty)?.let(::UriListSource)
    } else {
        // Without the PDF path, the page is resolved from a stored file, merged spread images or
        // its remote URL.
        resolvePageUri(magazine, pageIndex, isDoublePage)
    } ?: if (networkInfo.isConnected) {
        // Reached only when the local step returned null.
        loadPage(magazine, pageIndex, isDoublePage)
    } else {
        error("you must have a valid connection")
    }

    /**
     * index is sent as given: fetchPageList passes 1-based PDF page numbers, while
     * fetchRemotePageUri passes the page's 0-based index with "jpg". A null response body also
     * ends in an empty remote URL.
     */
    suspend fun fetchPageContent(
        token: APIToken,
        index: Int,
        format: String
    ): PageIndex {
        // A failing getPage call gives null content, so the page comes back with an empty remote
        // URL instead of throwing.
        val content = runCatching {
            apiService.getPage(token.value, index, format)
        }.getOrNull()?.body() as APIPageContent?

        return PageIndex(index, uri = null, content?.url ?: "")
    }

    suspend fun loadPage(
        magazine: Magazine,
        pageIndex: PageIndex,
        isDoublePage: Boolean
    ): PageSource? {
        // Without a token nothing can be requested, so the call throws before the format is
        // chosen.
        val token = issueHelper.fetchApiToken(magazine)
            ?: error("you must have a valid connection")
        // PDF is requested only when the renderer lists ExportFormat.Pdf among its formats and the
        // magazine has a PDF. Every other case uses images.
        val format = if ((ExportFormat.Pdf in pageReaderFormatHandler.formats) &&
            magazine.hasPdfFormat()
        ) {
            "pdf"
        } else {
            "jpg"
        }
        return if (format == "pdf") {
            // Single pages and the cover spread fetch one page, index + 1. Other spreads fetch 2n
            // and 2n+1.
            val remotePages = if (isDoublePage && pageIndex.index > 0) {
                val firstPage = pageIndex.index * 2
                // The last spread can hold a single page. With 10 pages, spread 5 fetches only
                // page 10.
                if (firstPage == magazine.pages) listOf(firstPage)
                else listOf(firstPage, firstPage + 1)
            } else listOf(pageIndex.index + 1)

            // Entries whose request failed still appear, with an empty remote URL, in the same
            // order as remotePages.
            return fetchPageList(token, remotePages)
        } else {
            // Images are resolved the same way as in the non-PDF branch of loadPageUris, including
            // the remote URL fallback.
            resolvePageUri(magazine, pageIndex, isDoublePage)
        }
    }

    suspend fun fetchPageList(
        token: APIToken,
        indexes: List<Int>,
    ): PageIndexSource {
        // The pages are requested one after another, each suspending until its response arrives,
        // and all in PDF format.
        return indexes.map { fetchPageContent(token, it, "pdf") }
            .let(::PageIndexSource)
    }

    suspend fun resolvePageUri(
        magazine: Magazine,
        pageIndex: PageIndex,
        isDoublePage: Boolean
    ): PageSource? {
        if (isDoublePage) {
            // The cover spread uses the magazine's cover URL without checking for any file. A
            // magazine with no cover gives Uri.EMPTY.
            if (pageIndex.index == 0) {
                return UriSource(magazine.cover?.let(Uri::parse) ?: Uri.EMPTY)
            }

            // Merge the two spreads if they are missing.
            val issueId = magazine.magazineId
            // take issue page images (1-based index)
            val index1: Int = pageIndex.index + 1
            // avoid image merge if merged page exists
            val isMissingMergedSpread = !issueHelper.storageHelper.fsHelper.exists(
                issueHelper.storageHelper.getMergedPagePath(index1, issueId)
            )

            // The merged file is looked up by the 1-based spread number index1, so spread 3 is
            // stored under 4. When that file already exists, no merge is attempted.
            if (isMissingMergedSpread) {
                // convert to 0 based for merged page
                val mergedPageId: Int = index1.dec()
                // Image ids follow the same 2n / 2n+1 rule as the PDF pages, so spread 3 merges
                // images 6 and 7.
                val imageId0 = mergedPageId * 2 // left page
                val imageId1 = imageId0.inc() // right page

                // check if page is already processed
                val mergeKey = "merge-$issueId-$imageId0/$imageId1"
                // add returns false when the key is already recorded, so a spread's merge is not
                // started again while it stays in the set.
                if (issueHelper.processedIssueIds.add(mergeKey)) {
                    val mergedPhotoFile: Ref.ObjectRef<String> = Ref.ObjectRef()
                    // The merge runs on the computation dispatcher and this coroutine waits for
                    // it, so the URI built below is returned only after the task has finished.
                    withContext(issueHelper.appDispatchers.computation) {
                        // Besides the two image ids, the task is given mergeKey, the spread number
                        // index1 and the holder above.
                        mergeSpreadImagesTask(
                            issueHelper,
                            issueId,
                            imageId0,
                            imageId1,
                            index1,
                            mergeKey,
                            mergedPhotoFile
                        )
                    }
                }
            }

            val storage = issueHelper.storageHelper
            // The merged file's URI is returned whether or not a merge ran here, including when
            // the key was already in the set.
            return UriSource(
                if (index1 == 1) Uri.parse(storage.getCoverPagePath(issueId))
                else Uri.parse(storage.getMergedPagePath(index1, issueId))
            )
        } else {
            // In single-page mode a stored local URI is used only if its file still exists.
            // Otherwise the remote URL is resolved.
            pageIndex.uri?.takeIf {
                // toFile accepts only file: URIs, so a stored URI with another scheme throws here
                // instead of falling through to the remote URL.
                it.toFile().exists()
            }?.let {
                return UriSource(it)
            }
        }

        // Only single-page mode reaches this line, when the page has no stored file that still
        // exists.
        return fetchRemotePageUri(magazine, pageIndex)
    }

    suspend fun fetchRemotePageUri(
        magazine: Magazine,
        pageIndex: PageIndex,
    ): PageSource? {
        val remoteUrl = Uri.parse(pageIndex.remoteUrl)
        // Expires is read as epoch seconds and multiplied by 1000 to get milliseconds, so 2000
        // becomes 2,000,000. A missing value, or one outside Int range, falls back to now + 1 s,
        // and the URL is used as is.
        val expiresIn = remoteUrl.getQueryParameter("Expires")
        val expiresAt =
            expiresIn?.toIntOrNull()?.toLong()?.let { it * 1000 }
                ?: (System.currentTimeMillis() + 1000)

        // A URL signed with Expires=2000 gives 2,000,000 ms, long before now, so it goes to the
        // refresh branch. An Expires later than now keeps the URL.
        return if (expiresAt > System.currentTimeMillis()) {
            UriSource(Uri.parse(pageIndex.remoteUrl))
        } else {
            Logger.tag("PageLoader")
            Logger.log()
            // The new request needs a fresh token. Without one, the call throws with the same
            // message as a failed refresh.
            val token = issueHelper.fetchApiToken(magazine)
                ?: error("remote url is not available")
            // An expired URL is re-requested as "jpg". The new URL is handed to storeRemotePageUrl
            // on the io dispatcher before it is returned. A null result throws.
            fetchPageContent(token, pageIndex.index, "jpg")
                .remoteUrl?.also { url ->
                    withContext(appDispatchers.io) {
                        storeRemotePageUrl(this@PageUriLoader, magazine, pageIndex, url)
                    }
                }
                ?.let { remoteUrl ->
                    UriSource(Uri.parse(remoteUrl))
                }
        } ?: error("remote url is not available")
    }
}
