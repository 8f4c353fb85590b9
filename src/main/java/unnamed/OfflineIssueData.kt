/*
 * Raw SQL helpers on the issue database's driver. They read the page rows of issues wanted
 * offline, mark issues kept or forgotten, store and drop page rows, and flag pages as loaded. The
 * driver bypasses the generated queries, so each write calls notifyListeners itself on the tables
 * it changed; without that, query observers would not refresh.
 */
package unnamed

import app.cash.sqldelight.db.QueryResult
import com.telsanex.bliss.data.model.ArticlePage
import com.telsanex.bliss.data.model.ArticlePageInfo
import com.telsanex.bliss.network.model.APIPageInfo
import com.telsanex.data.model.magazine.Magazine

/**
 * Every helper below runs its statements through this driver, outside the generated queries.
 */
private val DataService.driver get() = local.database.issueQueries.driver

/** The rows of the pages of the issues wanted offline, or of [issueId] alone. */
fun DataService.offlinePages(issueId: String? = null): List<IssuePage> =
    driver.executeQuery(null, SELECT_PAGES, { cursor ->
        val pages = mutableListOf<IssuePage>()
        // Each next() returns a QueryResult, read synchronously through value.
        while (cursor.next().value) {
            // Indexes follow SELECT_PAGES: 0 issueId, 1 page, 2 imageUrl, 3 loaded, 4 pdfUrl; a
            // null in the first three throws at !!.
            pages += IssuePage(cursor.getLong(1)!!.toInt(), cursor.getString(0)!!, cursor.getString(2)!!,
                cursor.getString(4), cursor.getLong(3) == 1L)
        }
        QueryResult.Value(pages)
    }, 2) {
        // Both placeholders get the same value: null matches every wanted issue through "? IS
        // NULL", and an id keeps only that issue.
        bindString(0, issueId)
        bindString(1, issueId)
    }.value

/** Keeps [issueId] offline or forgets it; a forgotten issue loses its page rows. */
fun DataService.setWantedOffline(issueId: String, wanted: Boolean) {
    // last_dl is stamped whether the issue is kept or forgotten.
    driver.execute(null, "UPDATE issue SET wanted_offline = ?, last_dl = ? WHERE id = ?", 3) {
        bindBoolean(0, wanted)
        bindLong(1, System.currentTimeMillis())
        bindString(2, issueId)
    }
    // Keeping an issue leaves its page rows alone; forgetting it deletes them at once.
    if (!wanted) driver.execute(null, "DELETE FROM issuePage WHERE issueId = ?", 1) { bindString(0, issueId) }
    // Both tables are named because the flag changed and the pages may have.
    driver.notifyListeners("issue", "issuePage")
}

/** Drops the page rows of the issues no longer wanted offline. */
fun DataService.dropUnwantedPages() {
    // Catches issues that are flagged not wanted while they still have page rows.
    driver.execute(null, "DELETE FROM issuePage WHERE issueId IN (SELECT id FROM issue WHERE wanted_offline = 0)", 0)
    driver.notifyListeners("issuePage")
}

/** Stores the rows of [pages], after dropping the issues' former rows when [clear] is set. */
fun DataService.savePages(pages: List<IssuePage>, clear: Boolean) {
    // One DELETE per distinct issue found in pages; issues not in pages keep their rows.
    if (clear) pages.map { it.issueId }.distinct().forEach { id ->
        driver.execute(null, "DELETE FROM issuePage WHERE issueId = ?", 1) { bindString(0, id) }
    }
    pages.forEach { page ->
        driver.execute(null, "INSERT OR REPLACE INTO issuePage(issueId, page, imageUrl, loaded, pdfUrl) VALUES (?, ?, ?, ?, ?)", 5) {
            bindString(0, page.issueId)
            bindLong(1, page.number.toLong())
            bindString(2, page.thumbnailUrl)
            bindBoolean(3, page.isDownloaded)
            bindString(4, page.pdfUrl)
        }
    }
    // One notification after all inserts, not one per row.
    driver.notifyListeners("issuePage")
}

/** Marks [pages] of [issueId] as loaded or not. */
fun DataService.setPagesLoaded(issueId: String, pages: List<IssuePage>, loaded: Boolean) {
    // One UPDATE per page, matched on the issueId argument and the page number; each page's own
    // issueId is not read.
    pages.forEach { page ->
        driver.execute(null, "UPDATE issuePage SET loaded = ? WHERE issueId = ? AND page = ?", 3) {
            bindBoolean(0, loaded)
            bindString(1, issueId)
            bindLong(2, page.number.toLong())
        }
    }
    driver.notifyListeners("issuePage")
}

/**
 * The join keeps only the pages of issues flagged wanted_offline = 1, ordered by issue and then by
 * page.
 */
private const val SELECT_PAGES = "SELECT issuePage.issueId, issuePage.page, issuePage.imageUrl, issuePage.loaded, " +
    "issuePage.pdfUrl FROM issuePage JOIN issue ON issue.id = issuePage.issueId " +
    "WHERE issue.wanted_offline = 1 AND (? IS NULL OR issuePage.issueId = ?) ORDER BY issuePage.issueId, issuePage.page"

/** A stored issue's reading data: its table of contents, assets and audience-measure address. */
data class IssueData(
    val id: String,
    val toc: List<ArticlePageInfo>?,
    val assetsUrl: String?,
    val downloaded: Boolean,
    val acpmUrl: String?,
    val updatedAt: Long,
)

/** A table-of-contents entry as stored: the page and the article that starts on it, if any. */
fun APIPageInfo.toModel() =
    ArticlePageInfo(page, listOfNotNull(articleId?.let { ArticlePage(it, it, null) }), null)

/** Stores the page rows of a publication; the issue and its title are the catalog's. */
fun DataService.saveIssue(issue: IssueData, magazine: Magazine, pages: List<IssuePage>) = savePages(pages, clear = true)
