/*
 * Exercises the generated issue queries and the schema migrations against SQLite under
 * Robolectric, with each test opening an unnamed database built from the app schema. The first
 * test inserts rows with raw SQL and checks IssueQuery results and listener notifications. The
 * second recreates the version 6 tables by hand and runs the 6→7 and 7→8 migrations. The third
 * fills brand, title and issue rows in the app graph's own database and runs StoreProductFetcher
 * over twelve product ids.
 */
package unnamed

import android.app.Application
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import app.cash.sqldelight.db.QueryResult
import com.telsanex.data.model.magazine.Magazine
import kotlinx.coroutines.runBlocking

/** Issue.sq statements run through the Android driver on an in-memory database built by the app schema. */
@RunWith(RobolectricTestRunner::class)
class IssueQueryTest {

    /**
     * Inserts a minimal row and then notifies the issue key itself, because a raw execute on the
     * driver notifies no listener; without that, the change count below would stay 0.
     */
    private fun insertIssue(driver: SqlDriver, id: String, titleId: String?, number: Long, releaseDate: String) {
        driver.execute(null, "INSERT INTO issue(id, title_id, number, release_date, last_modified) VALUES (?, ?, ?, ?, 0)", 4) {
            bindString(0, id)
            bindString(1, titleId)
            bindLong(2, number)
            bindString(3, releaseDate)
        }
        driver.notifyListeners("issue")
    }

    @Test
    fun hasItemAndPublicationYearsFollowTheIssueTable() {
        val driver = AndroidSqliteDriver(TypeSystemAdapter.INSTANCE.asSqlSchema(), RuntimeEnvironment.getApplication(), null)
        val queries = IssueQueries(driver, IssueTableAdapter())
        // Selector 0 is read as a Boolean, true only when the column holds 1.
        val hasItem = IssueQuery(queries, "i1", { it.getBoolean(0)!! }, 0)
        var changes = 0
        // Called once for each notifyListeners("issue"), so the three inserts below give 3.
        hasItem.addListener { changes++ }
        assertFalse(hasItem.executeAsOne())

        insertIssue(driver, "i1", "t1", 12, "2024-03-01")
        insertIssue(driver, "i2", "t1", 13, "2023-05-01")
        insertIssue(driver, "i3", null, 0, "2022-01-01")
        assertTrue(hasItem.executeAsOne())
        assertEquals(3, changes)
        // Number 0 counts as no item.
        assertFalse(IssueQuery(queries, "i3", { it.getBoolean(0)!! }, 0).executeAsOne())

        // Selector 2 returns release-date years as text; for t1 the 2024 issue comes before the
        // 2023 one.
        val years = { titleId: String? -> IssueQuery(queries, titleId, { it.getString(0)!! }, 2).executeAsList() }
        assertEquals(listOf("2024", "2023"), years("t1"))
        // A null title id matches issues without a title.
        assertEquals(listOf("2022"), years(null))
        driver.close()
    }

    /** Rebuilding the issue table at versions 6 and 7 keeps each issue's reading position and free flag. */
    @Test
    fun upgradesKeepTheLastSeenPageAndTheFreeFlag() {
        val driver = AndroidSqliteDriver(TypeSystemAdapter.INSTANCE.asSqlSchema(), RuntimeEnvironment.getApplication(), null)
        // The two tables as version 6 had them.
        driver.execute(null, "DROP TABLE issue", 0)
        driver.execute(null, "CREATE TABLE issue(id TEXT NOT NULL PRIMARY KEY, brand_id TEXT, category_id TEXT, title_id TEXT, title TEXT, number INTEGER NOT NULL DEFAULT 0, pages INTEGER NOT NULL DEFAULT 0, available_for_sale INTEGER DEFAULT 0, release_date TEXT, format_ratio REAL NOT NULL DEFAULT 1, has_toc INTEGER NOT NULL DEFAULT 0, last_issue INTEGER NOT NULL DEFAULT 0, favorite INTEGER NOT NULL DEFAULT 0, wanted_offline INTEGER NOT NULL DEFAULT 0, last_upload TEXT, last_access INTEGER NOT NULL DEFAULT -1, last_fav INTEGER NOT NULL DEFAULT -1, last_dl INTEGER NOT NULL DEFAULT -1, last_seen_page INTEGER DEFAULT 0, last_modified INTEGER NOT NULL)", 0)
        driver.execute(null, "DROP TABLE IF EXISTS article_favorite", 0)
        driver.execute(null, "CREATE TABLE article_favorite(id TEXT NOT NULL, issue_id TEXT NOT NULL, headline TEXT NOT NULL, last_modified INTEGER NOT NULL)", 0)
        // The only row, with last_seen_page 12, the value both migrations must carry over.
        driver.execute(null, "INSERT INTO issue(id, last_seen_page, last_modified) VALUES ('i1', 12, 0)", 0)
        val kept = {
            driver.executeQuery(null, "SELECT is_free, last_seen_page FROM issue", { c -> c.next(); QueryResult.Value(listOf(c.getLong(0), c.getLong(1))) }, 0).value
        }
        // After 6→7 the row has an is_free column holding 0, and last_seen_page is still 12.
        TypeSystemAdapter.INSTANCE.migrate(driver, 6, 7, emptyArray())
        assertEquals(listOf(0L, 12L), kept())
        // is_free is set to 1 so that the 7→8 step can be seen to copy it rather than reset it.
        driver.execute(null, "UPDATE issue SET is_free = 1", 0)
        TypeSystemAdapter.INSTANCE.migrate(driver, 7, 8, emptyArray())
        assertEquals(listOf(1L, 12L), kept())
        driver.close()
    }

    /** Store products are looked up ten ids at a time, every batch whatever the one before matched. */
    @Test
    fun everyStoreProductIdIsLookedUp() {
        // Uses the app graph's own driver, because StoreProductFetcher reads through
        // graph.magazineRepository, which uses that database.
        val graph = DependencyProvider.get(RuntimeEnvironment.getApplication())
        val driver = graph.sqlDriver
        driver.execute(null, "INSERT INTO brand(id, name, last_modified) VALUES ('b', 'B', 0)", 0)
        driver.execute(null, "INSERT INTO title(id, name, brandId, parent_id) VALUES ('t', 'T', 'b', 'b')", 0)
        // Twelve ids, of which p1 has no issue.
        for (n in 2..12) {
            driver.execute(null, "INSERT INTO issue(id, title_id, storeProductId, last_modified) VALUES (?, 't', ?, 0)", 2) {
                bindString(0, "i$n")
                bindString(1, "p$n")
            }
        }
        // Twelve ids at ten per batch make two batches: p1..p10 matches only nine issues and
        // p11..p12 matches two, so all eleven issues i2..i12 come back only if the second batch
        // runs too.
        val found = runBlocking { StoreProductFetcher((1..12).map { "p$it" }, graph.magazineRepository).fetch() }
        assertEquals((2..12).map { "i$it" }.toSet(), found.map { (it as Magazine).id }.toSet())
    }
}
