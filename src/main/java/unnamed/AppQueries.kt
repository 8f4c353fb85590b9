/*
 * Query groups of AppDatabase, each holding the shared driver and, where it has one, its table
 * adapter. IssueQueries and ArticleQueries gather the table names a statement touched and notify
 * the driver's listeners with them in one call. IssueQueries runs transactions through its own
 * TransacterImpl over the same driver.
 */
package unnamed

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.TransacterImpl

// The *Queries of AppDatabase. Their statements are the Query classes beside them (IssueQuery,
// IssueTitleQuery, BrandTitleQuery, BrandItemQuery), which read the driver directly.

class IssueQueries(val driver: SqlDriver, val issueAdapter: IssueTableAdapter) :
    Transacter by object : TransacterImpl(driver) {}, QueryHost {
    /** Tells the listeners of the tables [tables] emits that statement [identifier] changed them. */
    fun notifyQueries(identifier: Int, tables: ((String) -> Unit) -> Unit) {
        // A set, so a table named twice is notified once; if no table is named, the call passes no
        // names.
        val keys = mutableSetOf<String>()
        tables { keys.add(it) }
        driver.notifyListeners(*keys.toTypedArray())
    }

    /** The issue table's adapters, under the names the generated row mappers (ResultMapper) read. */
    val issueAdapters: IssueTableAdapter get() = issueAdapter
    val magazineAdapters: IssueTableAdapter get() = issueAdapter
    val adapters: IssueTableAdapter get() = issueAdapter

    fun mapDownload(cursor: SqlCursor, mapper: DownloadMapper) = mapper.map(cursor)

    /** Removes one issue row; its issueData row goes with it (ON DELETE CASCADE). */
    fun delete(id: String) {
        // The id is bound at index 0; listeners are told even when no row matched.
        driver.execute(null, "DELETE FROM issue WHERE id = ?", 1) { bindString(0, id) }
        driver.notifyListeners("issue")
    }
}

class IssueRightsQueries(val driver: SqlDriver) : QueryHost

class BrandQueries(val driver: SqlDriver, val brandAdapter: BrandAdapter)

class TitleQueries(val driver: SqlDriver)

class ArticleQueries(val driver: SqlDriver, val articleAdapter: ArticleAdapter) {
    /** Tells the listeners of the tables [tables] emits that statement [identifier] changed them. */
    fun notifyQueries(identifier: Int, tables: ((String) -> Unit) -> Unit) {
        val keys = mutableSetOf<String>()
        tables { keys.add(it) }
        driver.notifyListeners(*keys.toTypedArray())
    }
}

/** The queries classes a CatalogQuery runs on. */
interface QueryHost {
    /**
     * For count 3 createArguments gives (?, ?, ?); for 0 the range is empty and it gives ().
     */
    companion object {
        /** The `(?, ?, …)` list of an IN clause with [count] parameters. */
        fun createArguments(count: Int): String = (1..count).joinToString(", ", "(", ")") { "?" }
    }
}

/** A row of issueRights, as IssueFactory builds it (issueId, type, productId). */
data class Issue(val issueId: String, val type: String, val text: String?)
