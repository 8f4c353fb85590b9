/*
 * Robolectric tests of the all-issues screen. Tapping a kiosk title must open that screen with one
 * tab per year. A year page must list that year's issues and open the tapped one on the issue
 * page. The expected titles and years come from the local content server's catalogue, and the
 * server is shut down after each test.
 */
package com.telsanex.avengers.kiosk.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import com.google.android.material.tabs.TabLayout
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.ui.main.MainActivityImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubs.bliss.ContentServer
import unnamed.BlissApiSettings

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AllIssuesTest {
    private val server = ContentServer()

    @After
    fun tearDown() = server.shutdown()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly, unlike
     * findViewsWithText's substring match; returns null when none matches.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Taps the title on the kiosk home: its all-issues screen opens. */
    private fun openAllIssues(): MainActivityImpl {
        // The server starts before the activity, so the kiosk loads its catalogue from it.
        BlissApiSettings.baseUrl = server.start()
        val activity = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        settle()
        // The !! fails the test with a NullPointerException when the kiosk shows no such title.
        find(activity.findViewById(R.id.nav_host_fragment), "Far Roads")!!.performClick()
        settle()
        return activity
    }

    @Test
    fun aKioskTitleOpensItsIssuesWithATabAYear() {
        val activity = openAllIssues()

        assertEquals(R.id.allMags, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // Tabs are read in order, so the years must appear newest first.
        assertEquals(listOf("2024", "2023"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun aYearPageListsThatYearsIssuesAndOpensTheTappedOne() {
        val activity = openAllIssues()
        val pages = activity.findViewById<View>(R.id.pager)

        // Keeps only texts that start with the title, in view order, so exactly these two issues
        // must appear, the higher number first.
        assertEquals(listOf("Far Roads n°3", "Far Roads n°2"), texts(pages).filter { it.startsWith("Far Roads") })
        find(pages, "Far Roads n°3")!!.performClick()
        settle()
        assertEquals(R.id.navigation_mag, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
