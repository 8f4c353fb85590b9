/*
 * Robolectric tests of how issue rights reach the issue page. Each test points the app at a local
 * content server, runs the startup initializers, starts the main activity, then reads the label of
 * the issue page's buy button. One test records a purchase on the server and expects it to show
 * only after the app leaves and returns to the foreground. The other buys from the issue page,
 * sees the store sell nothing, then feeds a store purchase and expects the issue to become
 * readable. The rights sync runs on real threads, so the checks wait by calling settle repeatedly.
 */
package com.telsanex.avengers.commerce

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.startup.InitializationProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.kiosk.ui.settle
import com.telsanex.avengers.ui.main.MainActivityImpl
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import okhttp3.OkHttpClient
import standin.AccountServiceStandIn
import stubs.bliss.ContentServer
import unnamed.ConnectApiClient
import unnamed.BlissApiSettings
import unnamed.DependencyProvider
import unnamed.RightsUiState

/** The rights sync (the app's licence check): store receipts and the foreground decide the issue page. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RightsSyncTest {
    private val server = ContentServer()
    private lateinit var shell: ActivityController<MainActivityImpl>
    /**
     * A getter, so each use returns the dependency graph of the current test's application.
     */
    private val graph get() = DependencyProvider.get(RuntimeEnvironment.getApplication())

    @Before
    fun startApp() {
        // Set before anything starts, so the app's first requests already go to this server.
        BlissApiSettings.baseUrl = server.start()
        ConnectApiClient.httpClient = OkHttpClient.Builder().addInterceptor(AccountServiceStandIn()).build()
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, null, null)
        // Creates the androidx-startup provider under its manifest authority, so the app's startup
        // initializers run before the activity is built.
        Robolectric.setupContentProvider(InitializationProvider::class.java, context.packageName + ".androidx-startup")
        shell = Robolectric.buildActivity(MainActivityImpl::class.java).setup()
        settle()
    }

    @After
    fun tearDown() = server.shutdown()

    /** The label of the issue page's main button. */
    private fun issueButton(issueId: String): String {
        // Each call pushes a fresh issue page, so the label is read from a page built after the
        // latest sync.
        shell.get().findNavController(R.id.nav_host_fragment)
            .navigate(R.id.navigation_mag, bundleOf("magazineId" to issueId, "brandId" to "outdoor-press"))
        settle()
        return page().findViewById<TextView>(R.id.buyMagazineBtn).text.toString()
    }

    /** The view of the screen on top of the main shell's navigation. */
    private fun page(): View = shell.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment!!.requireView()

    /** How many views on screen show [text]. */
    private fun shown(text: String) =
        ArrayList<View>().also { shell.get().window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.size

    /** The test's own store purchase, as the store reports it to the app. */
    private fun buyInStore(productId: String) {
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // Calls the purchase listener directly with an OK result and the server's receipt, as the
        // billing library would after a purchase.
        graph.purchaseHelper.onPurchasesUpdated(ok, mutableListOf(server.storePurchase(productId)))
        // The issue id is the product id without its prefix: "issue_102-1" becomes "102-1". A
        // product id without the prefix is used whole.
        awaitRight(productId.removePrefix("issue_"))
    }

    /** Lets the rights sync (real threads) run until it stored the right to [issueId], or gives up. */
    private fun awaitRight(issueId: String) {
        // Runs at most 30 rounds, and rounds after the right arrives do nothing. If the right
        // never arrives, the method returns without failing and leaves the assertions that follow
        // to fail.
        repeat(30) { if (!graph.rightDataSource.checkRight(issueId)) settle() }
    }

    /** Leaves the app and comes back to it. */
    private fun backToTheForeground() {
        shell.pause().stop()
        // Advances the main looper's clock by one second and runs the tasks that fall due, so work
        // timed on leaving the app happens before the restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shell.start().resume()
    }

    @Test
    fun aRecordedPurchaseReachesTheIssuePageOnComingToTheForeground() {
        // The store purchase of 102-1 grants nothing for 102-3, whose page still offers the
        // purchase.
        buyInStore("issue_102-1")
        assertEquals("Buy this issue", issueButton("102-3"))

        // The server now holds the purchase, but the page must not show it until the app comes
        // back to the foreground and syncs.
        server.recordPurchase("102-3")
        backToTheForeground()
        awaitRight("102-3")

        assertEquals("Read", issueButton("102-3"))
    }

    @Test
    fun buyingAnIssueFromItsPageEndsWithReading() {
        // Signed out, with no store purchase and online, the rights are missing (not unknown for want of a network).
        repeat(30) { if (graph.userRightHelper.rightsState.value != RightsUiState.MissingRights) settle() }
        assertEquals(RightsUiState.MissingRights, graph.userRightHelper.rightsState.value)
        assertEquals("Buy this issue", issueButton("102-3"))
        // The buy button opens a confirmation dialog, whose positive button is pressed next.
        page().findViewById<View>(R.id.buyMagazineBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        // The store sold nothing by itself.
        assertEquals("This issue is not available", ShadowToast.getTextOfLatestToast())
        assertEquals("Buy this issue", page().findViewById<TextView>(R.id.buyMagazineBtn).text.toString())
        // shown counts views anywhere in the window whose text contains the phrase, ignoring case.
        assertEquals(0, shown("Purchase completed"))

        // The content API grants the issue for the receipt of the test's own store purchase.
        buyInStore("issue_102-3")
        // One more settle after awaitRight lets the page and the confirmation message update on
        // the main thread.
        settle()
        assertEquals(1, shown("Purchase completed"))
        assertEquals("Read", page().findViewById<TextView>(R.id.buyMagazineBtn).text.toString())
        assertEquals(View.VISIBLE, page().findViewById<View>(R.id.downloadAction).visibility)
    }
}
