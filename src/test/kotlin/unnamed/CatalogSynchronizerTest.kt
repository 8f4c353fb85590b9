/*
 * Checks that CatalogSynchronizer fills and refreshes the issue table from a local ContentServer,
 * using an unnamed (in-memory) database wired the way AppModule wires the app's. The first refresh
 * must store nine issues with their fields and siblings. The test then makes one row stale and
 * marks it downloaded. A second refresh must restore the stale column and keep the download
 * columns.
 */
package unnamed

import android.app.Application
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.telsanex.data.model.magazine.Magazine
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.bliss.ContentServer

/** The catalog of the content server lands in the database through MagazineRepository. */
@RunWith(RobolectricTestRunner::class)
class CatalogSynchronizerTest {
    private val server = ContentServer()
    private val driver = AndroidSqliteDriver(TypeSystemAdapter.INSTANCE.asSqlSchema(), RuntimeEnvironment.getApplication(), null)

    @After
    fun tearDown() {
        driver.close()
        server.shutdown()
    }

    /**
     * Binds id to the single parameter and reads the first column of the first row as a Long; the
     * query must return a row, or getLong fails.
     */
    private fun longOf(sql: String, id: String): Long =
        driver.executeQuery(null, sql, { cursor ->
            cursor.next()
            app.cash.sqldelight.db.QueryResult.Value(cursor.getLong(0)!!)
        }, 1) { bindString(0, id) }.value

    @Test
    fun refreshStoresNewIssuesAndUpdatesKnownOnes() {
        val moshi = AppModule.provideMoshi()
        val database = AppModule.provideAppDatabase(driver, moshi)
        val coverHelper = CoverHelper()
        val repository = MagazineRepository(database, coverHelper, AppDispatchers())
        val synchronizer = CatalogSynchronizer(
            createBlissApi(OkHttpClient(), moshi, server.start()), database, repository, coverHelper
        )
        synchronizer.signalIssueFetchCanEnd()

        runBlocking { synchronizer.refreshCatalog() }

        // Three titles of three issues each.
        assertEquals(9L, longOf("SELECT count(*) FROM issue WHERE id != ?", ""))
        val issue = repository.findMagazineById("102-2") as Magazine
        assertEquals(2, issue.number)
        assertEquals("102", issue.titleId)
        assertEquals("Far Roads", issue.title)
        assertEquals("outdoor-press", issue.brandId)
        assertEquals(6, issue.pages)
        assertEquals(LocalDate.of(2024, 1, 1), issue.releaseDate)
        assertEquals(server.baseUrl + "images/102-2/cover.png", issue.cover)
        // Siblings are the title's other issues, here by number 3 then 1, with the issue itself
        // left out.
        assertEquals(listOf("102-3", "102-1"), issue.siblings?.map { it.id })
        assertEquals(3L, longOf("SELECT count(*) FROM issue WHERE title_id = ?", "102"))

        // A stale row and a downloaded issue: the next refresh updates the row and keeps the download.
        driver.execute(null, "UPDATE issue SET pages = 1 WHERE id = ?", 1) { bindString(0, "102-2") }
        // Marks 102-2 as downloaded at 1234 and wanted offline, the two columns checked after the
        // second refresh.
        repository.updateDownloadState("102-2", 1234L, true)

        runBlocking { synchronizer.refreshCatalog() }

        assertEquals(9L, longOf("SELECT count(*) FROM issue WHERE id != ?", ""))
        assertEquals(6L, longOf("SELECT pages FROM issue WHERE id = ?", "102-2"))
        assertEquals(1L, longOf("SELECT wanted_offline FROM issue WHERE id = ?", "102-2"))
        assertEquals(1234L, longOf("SELECT last_dl FROM issue WHERE id = ?", "102-2"))
    }
}
