/*
 * Drives the main shell to an issue's page against the local content server and checks what the
 * page offers with and without a right on that issue. openIssue sets the API base URL to whatever
 * server.start() returns, builds the shell and takes off the first started intent. It then lets
 * the catalog sync settle and saves the given rights before navigating, so the page opens with
 * that list already stored. Each test reads the returned nav host view for the buy button's label,
 * the download and save actions and, when a right is held, the reader intent.
 */
package com.telsanex.avengers.kiosk.ui

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.ui.main.MainActivityImpl
import com.telsanex.bliss.data.model.Right
import com.telsanex.bliss.ui.reader.ReaderActivity
import com.telsanex.bliss.data.model.Rights
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import stubs.bliss.ContentServer
import unnamed.BlissApiSettings
import unnamed.DependencyProvider

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class IssuePageTest {
    /**
     * A new server comes with each test instance, and tearDown shuts it after every test.
     */
    private val server = ContentServer()

    @After
    fun tearDown() = server.shutdown()

    /** Opens the issue's page from the main shell, once the kiosk has synced the catalog. */
    private fun openIssue(issueId: String, rights: List<Right>): View {
        BlissApiSettings.baseUrl = server.start()
        val activity = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        // Taking this intent off here means the later nextStartedActivity read in the reading test
        // returns the reader's intent rather than this one.
        shadowOf(activity).nextStartedActivity // the first run's consent screen
        settle()
        // The rights are saved after the sync has settled and before navigation, so the page opens
        // with exactly this list; an empty list means no right at all.
        DependencyProvider.get(RuntimeEnvironment.getApplication()).rightDataSource.save(Rights(rights = rights))
        activity.findNavController(R.id.nav_host_fragment)
            .navigate(R.id.navigation_mag, bundleOf("magazineId" to issueId, "brandId" to "outdoor-press"))
        settle()
        return activity.findViewById(R.id.nav_host_fragment)
    }

    @Test
    fun withoutRightsThePageOffersBuyingAndNoReading() {
        val page = openIssue("102-3", emptyList())

        assertEquals("Buy this issue", page.findViewById<TextView>(R.id.buyMagazineBtn).text.toString())
        assertEquals(View.GONE, page.findViewById<View>(R.id.downloadAction).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.saveAction).visibility)
        // The title's other issues, as the last issues.
        assertEquals(2, page.findViewById<RecyclerView>(R.id.lastMagsRV).adapter?.itemCount)
    }

    @Test
    fun aHeldRightOpensReadingDownloadAndBookmark() {
        // The right names the same id as the opened issue, "102-3".
        val page = openIssue("102-3", listOf(Right("102-3", "purchase", "issue_102-3")))

        assertEquals("Read", page.findViewById<TextView>(R.id.buyMagazineBtn).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.downloadAction).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.saveAction).visibility)
        page.findViewById<View>(R.id.magazineContainer).performClick()
        // The page's context is the shell activity, so the reader's start is read from that
        // activity's shadow; its "id" extra must carry the issue id.
        val reader = shadowOf(page.context as android.app.Activity).nextStartedActivity
        assertEquals(ReaderActivity::class.java.name, reader.component?.className)
        assertEquals("102-3", reader.getStringExtra("id"))
    }
}
