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

/** Issue.sq statements run through the Android driver on an in-memory database built by the app schema. */
@RunWith(RobolectricTestRunner::class)
class IssueQueryTest {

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
        val hasItem = IssueQuery(queries, "i1", { it.getBoolean(0)!! }, 0)
        var changes = 0
        hasItem.addListener { changes++ }
        assertFalse(hasItem.executeAsOne())

        insertIssue(driver, "i1", "t1", 12, "2024-03-01")
        insertIssue(driver, "i2", "t1", 13, "2023-05-01")
        insertIssue(driver, "i3", null, 0, "2022-01-01")
        assertTrue(hasItem.executeAsOne())
        assertEquals(3, changes)
        // Number 0 counts as no item.
        assertFalse(IssueQuery(queries, "i3", { it.getBoolean(0)!! }, 0).executeAsOne())

        val years = { titleId: String? -> IssueQuery(queries, titleId, { it.getString(0)!! }, 2).executeAsList() }
        assertEquals(listOf("2024", "2023"), years("t1"))
        // A null title id matches issues without a title.
        assertEquals(listOf("2022"), years(null))
        driver.close()
    }
}
