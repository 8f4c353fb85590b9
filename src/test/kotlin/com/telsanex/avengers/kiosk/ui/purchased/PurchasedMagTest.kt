/*
 * Follows a store purchase into the library. The purchased-issues list starts empty. The graph's
 * purchase helper then receives an OK billing result carrying one purchase built by the content
 * server, and the list shows the matching catalog issue. Navigation goes through the bottom bar's
 * library item and the hub entry whose text is "Purchased issues". A final tap on the row checks
 * the notice shown for an issue that is not yet downloaded.
 */
package com.telsanex.avengers.kiosk.ui.purchased

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.kiosk.ui.settle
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
import unnamed.DependencyProvider

/** The library's purchased issues: the store's single-issue purchases found in the catalog. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PurchasedMagTest {
    private val server = ContentServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun anIssueBoughtInTheStoreIsListedUnderPurchasedIssues() {
        BlissApiSettings.baseUrl = server.start()
        val main = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        settle()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.userList
        settle()
        main.findViewById<View>(R.id.userEntryContainerLL).let { hub ->
            val entries = ArrayList<View>().also { hub.findViewsWithText(it, "Purchased issues", View.FIND_VIEWS_WITH_TEXT) }
            // single fails the test unless the hub shows that text exactly once.
            entries.single().performClick()
        }
        settle()
        val list = main.findViewById<RecyclerView>(android.R.id.list)
        // The list is empty before any purchase.
        assertEquals(0, list.adapter?.itemCount)

        // The test's own store purchase, as the store reports it to the app.
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // Calling the billing listener's onPurchasesUpdated directly feeds in the purchase without
        // any billing connection; the product id has the same issue_ form as the rights used in
        // the other tests.
        DependencyProvider.get(main).purchaseHelper.onPurchasesUpdated(ok, mutableListOf(server.storePurchase("issue_102-3")))
        settle()

        assertEquals(1, list.adapter?.itemCount)
        // The row's title comes from the catalog issue found for the purchased product.
        assertEquals("Far Roads n°3", list.getChildAt(0).findViewById<TextView>(R.id.magTitleTV).text.toString())

        // A tap on an issue not yet downloaded starts its download and says so.
        list.getChildAt(0).performClick()
        settle()
        val notice = ArrayList<View>().also { main.window.decorView.findViewsWithText(it, "The download will start shortly", View.FIND_VIEWS_WITH_TEXT) }
        // Exactly one view must carry the notice text.
        assertEquals(1, notice.size)
    }
}
