/*
 * Checks the kiosk home and the list view it relies on: the catalog titles it shows, how
 * RecyclerEmptyView's empty view behaves after the list is detached and re-attached, and the
 * paywall start from the subscription cell. The first test hosts the fragment alone in a bare
 * AppCompatActivity. It polls the main looper until the adapter reports four rows, then measures
 * and lays out the list by hand so that child views exist to read. The last test uses the full
 * shell and the shared settle helper instead.
 */
package com.telsanex.avengers.kiosk.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.telsanex.avengers.subscription.ui.SubscriptionActivity
import com.telsanex.recyclerviewtoolbox.RecyclerEmptyView
import com.telsanex.avengers.ui.main.MainActivityImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.Shadows.shadowOf
import stubs.bliss.ContentServer
import unnamed.BlissApiSettings

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class KioskBrandFragmentTest {
    private val server = ContentServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun kioskHomeListsTheCatalogTitles() {
        // The kiosk's store syncs the catalog itself when the screen opens.
        BlissApiSettings.baseUrl = server.start()

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = KioskBrandFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(android.R.id.list)
        // Up to 100 rounds of idling plus a 20 ms sleep, about two seconds, give the sync on other
        // threads time to post its result; four rows are the subscription cell plus three titles.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter?.itemCount == 4) return@repeat
            Thread.sleep(20)
        }
        // Measuring and laying out at 1080 by 1920 makes the list create its child views, which
        // the title read below walks with getChildAt.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)

        // Each child is cast to TextView, so every row bound here must be a plain TextView or the
        // cast throws.
        val titles = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        // Without rights, the subscription cell comes first.
        assertEquals("I subscribe", titles.first())
        // The titles are sorted before the comparison, so the order of the catalog rows is not
        // part of the check.
        assertEquals(listOf("Far Roads", "Past Lives", "Wild Planet"), titles.drop(1).sorted())
    }

    /** A list's empty state still follows its adapter after the list left the window and came back. */
    @Test
    fun theEmptyStateFollowsTheAdapterAfterTheListComesBack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A bare attribute set lets the list be built in code without a layout file.
        val list = RecyclerEmptyView(activity, Robolectric.buildAttributeSet().build())
        val emptyView = View(activity)
        // The adapter reads count on each call, so changing it and then notifying changes what the
        // list reports.
        var count = 0
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = count
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        }
        list.setEmptyView(emptyView)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Adding, removing and adding again takes the list through a detach and a re-attach before
        // the adapter changes.
        content.addView(list)
        content.removeView(list)
        content.addView(list)
        count = 3
        list.adapter!!.notifyDataSetChanged()
        // With three items the empty view must be hidden.
        assertEquals(View.GONE, emptyView.visibility)
    }

    @Test
    fun theSubscriptionCellOpensThePaywall() {
        BlissApiSettings.baseUrl = server.start()
        val activity = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        // Taking off the consent intent leaves the paywall intent as the next one read below.
        shadowOf(activity).nextStartedActivity // the first run's consent screen
        settle()
        val list = activity.findViewById<RecyclerView>(android.R.id.list)

        // Position 0 is the subscription cell when no rights are held, as the first test asserts.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val paywall = shadowOf(activity).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, paywall.component?.className)
        // Building SubscriptionActivity from the very intent the cell started checks that this
        // intent is enough for it to set up without throwing.
        Robolectric.buildActivity(SubscriptionActivity::class.java, paywall).setup()
    }
}
