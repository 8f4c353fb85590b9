/*
 * Drives the reader through Robolectric against an in-process content server. Each test opens
 * issue 102-3's page in the main shell with openIssue, taps one of its views through read, and
 * checks the reader's pages, its article mode, the library lists or the reading statistics the
 * server records. openIssue must run first: it starts the server and sets main, which read and the
 * tests rely on. read in turn sets readerController, which the library and tracking tests pause. A
 * purchase is recorded on the server and in the app's right store separately, so one test can make
 * the two disagree.
 */
package com.telsanex.bliss.ui.reader

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.kiosk.ui.settle
import com.telsanex.avengers.ui.main.MainActivityImpl
import com.telsanex.bliss.data.model.Right
import com.telsanex.bliss.data.model.Rights
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ActivityController
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import stubs.bliss.ContentServer
import unnamed.BlissApiSettings
import unnamed.DependencyProvider
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/** Reading an issue from its page, and the user's library of issues read and downloaded. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ReaderTest {
    /**
     * A new server per test instance. tearDown shuts it down after each test, and the download
     * test also shuts it down midway to check that the issue reopens offline.
     */
    private val server = ContentServer()
    private lateinit var main: MainActivityImpl
    private lateinit var readerController: ActivityController<ReaderActivity>

    @After
    fun tearDown() = server.shutdown()

    /** Opens issue 102-3's page from the main shell; [bought] records its purchase first. */
    private fun openIssue(bought: Boolean): View {
        // Set before the activity is built, so the app's clients use the address start returns.
        BlissApiSettings.baseUrl = server.start()
        main = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        settle()
        // Records the purchase on the server and saves a matching Right in the app's store.
        // anArticleTheServerDoesNotGrantStaysBlank saves only the app's side, to show what happens
        // when the two disagree.
        if (bought) {
            server.recordPurchase("102-3")
            DependencyProvider.get(RuntimeEnvironment.getApplication()).rightDataSource
                .save(Rights(rights = listOf(Right("102-3", "purchase", "issue_102-3"))))
        }
        // The issue destination gets the magazine and brand ids as arguments. The nav host's view
        // is returned so tests can find the issue page's buttons in it.
        main.findNavController(R.id.nav_host_fragment)
            .navigate(R.id.navigation_mag, bundleOf("magazineId" to "102-3", "brandId" to "outdoor-press"))
        settle()
        return main.findViewById(R.id.nav_host_fragment)
    }

    /** Taps [view] and opens the reader the tap starts. */
    private fun read(view: View): ReaderActivity {
        view.performClick()
        // The click only asks to start the reader: Robolectric records the intent instead of
        // launching it, so the reader is built here from that same intent and its extras.
        val intent: Intent = shadowOf(main).nextStartedActivity
        // Kept in a field so later steps can drive its lifecycle; the library and tracking tests
        // pause it before checking their results.
        readerController = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup()
        settle()
        return readerController.get()
    }

    /**
     * Null when the pager has no adapter, so assertEquals against a number fails instead of
     * throwing.
     */
    private fun ReaderActivity.pageCount() = findViewById<ViewPager2>(R.id.readerViewPager).adapter?.itemCount
    private fun ReaderActivity.pageLabel() = findViewById<TextView>(R.id.pageNumberIndicatorTV).text.toString()

    /** Switches to the article mode and returns what its first article's page shows. */
    private fun ReaderActivity.firstArticle(): String {
        findViewById<View>(R.id.readingWithWebBtn).performClick()
        settle()
        // A ViewPager2's first child is its internal RecyclerView. That list's first child is the
        // first article's WebView, whose last loaded HTML the shadow keeps.
        val articles = findViewById<ViewPager2>(R.id.htmlReaderViewPager).getChildAt(0) as RecyclerView
        return shadowOf(articles.getChildAt(0) as WebView).lastLoadDataWithBaseURL.data
    }

    @Test
    fun aBoughtIssueOpensOnAllItsPages() {
        val reader = read(openIssue(bought = true).findViewById(R.id.magazineContainer))

        // Six pages and two HTML articles for the bought issue, against two pages and no articles
        // for the extract.
        assertEquals(6, reader.pageCount())
        assertEquals("1 / 6", reader.pageLabel())
        assertEquals(listOf("102-3-editorial", "102-3-feature"), reader.viewModel.htmlPagesState.value?.map { it.id })
        assertTrue(reader.firstArticle().contains("Far Roads n°3, page"))
    }

    @Test
    fun anArticleTheServerDoesNotGrantStaysBlank() {
        // Opened unbought, so the server has no purchase; the right saved next exists only in the
        // app's store.
        val page = openIssue(bought = false)
        // The app believes in a right that the content API never granted: the articles are listed, none opens.
        DependencyProvider.get(main).rightDataSource.save(Rights(rights = listOf(Right("102-3", "purchase", "issue_102-3"))))
        val reader = read(page.findViewById(R.id.magazineContainer))

        assertEquals(2, reader.viewModel.htmlPagesState.value?.size)
        // Both articles are listed, but the first one's WebView was loaded with empty data.
        assertEquals("", reader.firstArticle())
    }

    @Test
    fun withoutRightsTheReaderStopsAfterTheExtract() {
        // The extract button opens the reader without any rights, on the extract's two pages only.
        val reader = read(openIssue(bought = false).findViewById(R.id.btnMagazineReadExtract))

        assertEquals(2, reader.pageCount())
        assertEquals("1 / 2", reader.pageLabel())
        assertEquals(emptyList<String>(), reader.viewModel.htmlPagesState.value?.map { it.id })
    }

    /** Tickets are asked one at a time: one the server refuses must not hold up the next. */
    @Test
    fun aRefusedTicketDoesNotHoldUpTheNextOne() {
        // The issue the reader loaded serves as a template; a copy with id 999-9 is an issue the
        // server refuses.
        val issue = read(openIssue(bought = true).findViewById(R.id.magazineContainer)).viewModel.magazine.value!!
        val tickets = DependencyProvider.get(main).issueHelper
        runBlocking {
            // The first request must fail. The second, for the real issue, must finish within five
            // seconds, so a refused request that kept the next one waiting shows up as
            // withTimeoutOrNull returning null.
            assertTrue(runCatching { tickets.fetchApiToken(issue.copy(id = "999-9")) }.isFailure)
            assertTrue(withTimeoutOrNull(5_000) { tickets.fetchApiToken(issue) } != null)
        }
    }

    @Test
    fun aDownloadedIssueIsListedAndReopensOfflineAndItsDeleteRemovesIt() {
        openIssue(bought = true).findViewById<View>(R.id.btn_magazine_download).performClick()
        settle()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.userList
        settle()
        // The user tab's hub is searched by label; single fails unless exactly one entry reads
        // Downloaded issues.
        main.findViewById<View>(R.id.userEntryContainerLL).let { hub ->
            val entries = ArrayList<View>().also { hub.findViewsWithText(it, "Downloaded issues", View.FIND_VIEWS_WITH_TEXT) }
            entries.single().performClick()
        }
        settle()
        // android.R.id.list is the list the downloaded-issues screen shows.
        val list = main.findViewById<RecyclerView>(android.R.id.list)
        assertEquals(1, list.adapter?.itemCount)
        val cell = list.getChildAt(0)
        assertEquals("Far Roads n°3", cell.findViewById<TextView>(R.id.magTitleTV).text.toString())
        // Its archive is unpacked and its cover has its small copy.
        val storage = DependencyProvider.get(main).issueFileStorage
        assertTrue(File(storage.getAssetsDir("102-3"), "article/102-3-feature.html").exists())
        assertTrue(File(storage.getCoverPath("102-3")).exists())
        // Kept offline: it reopens on all its pages with the server down.
        server.shutdown()
        val reader = read(cell)
        assertEquals("1 / 6", reader.pageLabel())

        // Deleting asks for confirmation first. After the positive button is pressed, the list
        // must be empty and the issue's folder gone.
        cell.findViewById<View>(R.id.deleteBtn).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(0, list.adapter?.itemCount)
        assertFalse(File(DependencyProvider.get(main).issueFileStorage.getIssueDir("102-3")).exists())
    }

    @Test
    fun theLibraryListsTheIssueReadLast() {
        read(openIssue(bought = true).findViewById(R.id.magazineContainer))
        // Pausing the reader is the step before the library is checked.
        readerController.pause()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.userList
        settle()

        val lastRead = main.findViewById<RecyclerView>(R.id.previouslyReadMagList)
        assertEquals(1, lastRead.adapter?.itemCount)
        // Each cell is a bare TextView with the magazine's title, not the issue's title.
        assertEquals("Far Roads", (lastRead.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun aReadingReachesTheStatsOnceTheTrackingWorkerRuns() {
        val page = openIssue(bought = true)
        val app = RuntimeEnvironment.getApplication()
        // Uses the app's worker factory so the tracking worker is built with the app's
        // dependencies, and a SynchronousExecutor so work runs on the calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder()
            .setWorkerFactory(DependencyProvider.get(app).workerFactory).setExecutor(SynchronousExecutor()).build())
        read(page.findViewById(R.id.magazineContainer)).findViewById<View>(R.id.readingWithWebBtn).performClick()
        settle()
        readerController.pause()
        settle()

        // single requires exactly one queued user_tracking work. Under the test driver, its
        // constraints count as unmet until they are set by hand here.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("user_tracking").get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        settle()
        // One issue read and one article read: the editorial, the article the article mode showed
        // first.
        assertEquals(listOf("102-3"), server.readingStats.issueReads.toList())
        assertEquals(listOf("102-3/102-3-editorial"), server.readingStats.articleReads.toList())
    }
}
