/*
 * Checks the issue page's bookmark button end to end. Signed out, it asks the user to sign in.
 * Signed in, it marks the issue as a favourite in the local database, lists it under favourites
 * and keeps it in step with the account's bookmarks. setUp points the catalog API at the local
 * server, gives the account client an OkHttp client with the AccountServiceStandIn interceptor,
 * and sets up WorkManager with the graph's worker factory on a synchronous executor. The helpers
 * read the issue table through SQL and the account through BookmarkApi, so assertions check stored
 * state and not only the screen.
 */
package com.telsanex.avengers.kiosk.ui.favorites

import android.app.Activity
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.kiosk.ui.settle
import com.telsanex.avengers.ui.main.MainActivityImpl
import com.telsanex.bliss.data.model.Right
import com.telsanex.bliss.data.model.Rights
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import standin.AccountServiceStandIn
import stubs.bliss.ContentServer
import unnamed.AppDatabaseImpl
import unnamed.BlissApiSettings
import unnamed.Bookmark
import unnamed.BookmarkApi
import unnamed.BookmarkSyncScheduler
import unnamed.ConnectApiClient
import unnamed.ConnectRemote
import unnamed.ConnectSdk
import unnamed.DependencyProvider
import unnamed.FolderInfo
import unnamed.TorviToClient
import unnamed.accountManager
import unnamed.signIn

/** The issue page's bookmark, the favourites it makes and their sync with the account. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class IssueBookmarkTest {
    private val server = ContentServer()
    private lateinit var activity: Activity
    /**
     * This is a getter, so each use asks DependencyProvider for the application's graph again.
     */
    private val graph get() = DependencyProvider.get(RuntimeEnvironment.getApplication())
    /**
     * Also a getter: each call builds a BookmarkApi whose service is taken lazily from the same
     * account SDK remote that signIn uses.
     */
    private val accountApi get() = BookmarkApi(lazy { (ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value })

    @Before
    fun setUp() {
        BlissApiSettings.baseUrl = server.start()
        ConnectApiClient.httpClient = OkHttpClient.Builder().addInterceptor(AccountServiceStandIn()).build()
        val app = RuntimeEnvironment.getApplication()
        // WorkManager has to be set up before anything in the app asks for it, which is why this
        // comes before the activity is built.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder()
            .setWorkerFactory(DependencyProvider.get(app).workerFactory).setExecutor(SynchronousExecutor()).build())
        activity = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        settle()
    }

    @After
    fun tearDown() = server.shutdown()

    /** Signs in on the graph's account client, then waits for its store to publish the user. */
    private fun signIn() {
        val account = graph.accountHelper
        runBlocking {
            (ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value
                .signIn(TorviToClient.instance!!.accountManager, "reader@example.com", "secret", true)
        }
        // Polls up to 50 rounds of settle, about fifty seconds at most, and stops as soon as the
        // account helper reports a signed-in user.
        var wait = 0
        while (!account.isLoggedIn() && wait++ < 50) settle()
    }

    private fun openIssue(issueId: String): View {
        // Every issue opened here is given a purchase right before its page opens.
        graph.rightDataSource.save(Rights(rights = listOf(Right(issueId, "purchase", "issue_$issueId"))))
        activity.findNavController(R.id.nav_host_fragment)
            .navigate(R.id.navigation_mag, bundleOf("magazineId" to issueId, "brandId" to "outdoor-press"))
        settle()
        return activity.findViewById(R.id.nav_host_fragment)
    }

    private fun shown(text: String): Boolean {
        val found = ArrayList<View>()
        // The search covers the whole decor view, so a match anywhere in the activity's window
        // counts.
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.isNotEmpty()
    }

    private fun favorites(): List<String> {
        // Reads the favourite flag straight from the issue table through the SQLDelight driver
        // rather than through the repository's queries; the ids come back sorted, so lists compare
        // directly.
        val driver = (graph.magazineRepository.database as AppDatabaseImpl).issueQueries.driver
        // The mapper reads the cursor until next() returns false, and a null id throws; the
        // trailing 0 is the count of bound parameters.
        return driver.executeQuery(null, "SELECT id FROM issue WHERE favorite = 1 ORDER BY id", { cursor ->
            app.cash.sqldelight.db.QueryResult.Value(buildList { while (cursor.next().value) add(cursor.getString(0)!!) })
        }, 0).value
    }

    /**
     * Fetches the account's bookmarks of type "bookmark:issue" and keeps their ids, casting each
     * one to Bookmark.
     */
    private fun accountBookmarks() = runBlocking { accountApi.getBookmarks(0, 100, "bookmark:issue").map { (it as Bookmark).id } }

    @Test
    fun signedOutTheBookmarkAsksToSignIn() {
        val page = openIssue("102-3")
        // Signed out, the tap must not write a favourite, as the empty list below confirms.
        page.findViewById<View>(R.id.btn_magazine_add).performClick()
        settle()

        assert(shown("Sign in to keep your favourites"))
        assertEquals(emptyList<String>(), favorites())
    }

    /** The favourites list, opened from the library hub's entry. */
    private fun openFavorites() {
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.userList)
        settle()
        // Several views can carry the "Favourites" text; single, filtered to Button, picks the
        // hub's entry and fails if there is not exactly one.
        val entry = ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, "Favourites", View.FIND_VIEWS_WITH_TEXT) }
        entry.single { it is android.widget.Button }.performClick()
        settle()
    }

    @Test
    fun aBookmarkedIssueIsListedUnderFavouritesUntilUnbookmarked() {
        signIn()
        settle()
        openIssue("102-3").findViewById<View>(R.id.btn_magazine_add).performClick()
        settle()
        openFavorites()
        assert(shown("Far Roads n°3"))

        // Pops back to the issue page still on the back stack (inclusive is false), so the same
        // page and its bookmark button are on screen again.
        activity.findNavController(R.id.nav_host_fragment).popBackStack(R.id.navigation_mag, false)
        settle()
        // The second tap on the same button removes the favourite.
        activity.findViewById<View>(R.id.btn_magazine_add).performClick()
        settle()
        openFavorites()
        assert(!shown("Far Roads n°3"))
        assert(shown("No favorite issues"))
    }

    @Test
    fun aBookmarkIsSentToTheAccountAndTheAccountsAreApplied() {
        signIn()
        settle()
        val page = openIssue("102-3")
        page.findViewById<View>(R.id.btn_magazine_add).performClick()
        settle()

        assert(shown("Added to your favourites"))
        assertEquals(listOf("102-3"), favorites())
        assertEquals(listOf("102-3"), accountBookmarks())

        // Another device of the account bookmarks an issue; the sync brings it here.
        runBlocking { accountApi.addBookmark(FolderInfo(Bookmark("101-1", "/issue/101-1", null, null, null), true), "bookmark:issue") }
        BookmarkSyncScheduler.syncAll(activity)
        settle()
        // After the sync the local list holds both ids in id order: the one added on the account
        // and the one bookmarked here.
        assertEquals(listOf("101-1", "102-3"), favorites())

        // Tapping again removes 102-3 from the account too, leaving only the bookmark that was
        // added on the account side.
        page.findViewById<View>(R.id.btn_magazine_add).performClick()
        settle()
        assertEquals(listOf("101-1"), accountBookmarks())
    }
}
