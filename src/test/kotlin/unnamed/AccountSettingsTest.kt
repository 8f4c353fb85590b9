/*
 * Drives the account screens of MainActivityImpl through their real views under Robolectric, with
 * ConnectApiClient's HTTP calls answered by the AccountServiceStandIn interceptor. The @Before
 * step signs in, waits for the account helper to report it, switches the bottom navigation to the
 * account tab and opens Manage my account, so every test starts on that screen. Tests find views
 * by their visible text through tap, fill, texts and switches. Each of these walks the whole view
 * tree from the window's decor view, and each click is followed by settle so that the screen's
 * pending work lands before the next check.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.kiosk.ui.settle
import com.telsanex.avengers.ui.main.MainActivityImpl
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.AccountServiceStandIn

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AccountSettingsTest {
    private lateinit var shell: MainActivityImpl

    /** Signed in, the account tab's profile opens the account screen. */
    @Before
    fun openTheAccount() {
        // Set first, before the activity or any sign-in, so that every account request the tests
        // make goes through this client.
        ConnectApiClient.httpClient = OkHttpClient.Builder().addInterceptor(AccountServiceStandIn()).build()
        shell = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        runBlocking {
            (ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value
                .signIn(TorviToClient.instance!!.accountManager, "ann@example.org", "Secret123", true)
        }
        // The account store publishes the signed-in user on its own; the profile reads it once built.
        var wait = 0
        // Settles at most 51 times; if the user never shows as logged in, the loop simply ends and
        // the taps below fail to find their views.
        do settle() while (!DependencyProvider.get(shell).accountHelper.isLoggedIn() && wait++ < 50)
        shell.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.graph_account
        settle()
        tap("Manage my account")
    }

    @Test
    fun thePersonalDataFormSavesAndShowsItsResult() {
        tap("Account settings")
        // Destructuring needs at least two EditTexts on screen; the first two in tree order are
        // taken as first and last name.
        val (firstName, lastName) = views().filterIsInstance<EditText>()
        firstName.setText("Ann")
        lastName.setText("Lee")
        tap("Save")
        assertTrue(texts().toString(), "Saved." in texts())

        // Opened again, the form reads the names back from the account service.
        tap("Password")
        tap("Personal data")
        assertEquals(listOf("Ann", "Lee"), views().filterIsInstance<EditText>().map { it.text.toString() })
    }

    /** The password form checks the new password twice and needs the current one; then it signs in. */
    @Test
    fun thePasswordAndEmailFormsChangeTheSignIn() {
        tap("Account settings")
        tap("Password")
        // Values fill the EditTexts in tree order: current password, new password, then its
        // repeat; this first try gives a wrong current password.
        fill("wrong", "NewSecret1", "NewSecret1")
        assertTrue(texts().toString(), "Wrong password" in texts())
        fill("Secret123", "NewSecret1", "Other")
        assertTrue(texts().toString(), "The passwords are not the same." in texts())
        fill("Secret123", "NewSecret1", "NewSecret1")
        assertTrue(texts().toString(), "Saved." in texts())

        tap("E-mail")
        fill("bob@example.org", "NewSecret1")
        assertTrue(texts().toString(), "Saved." in texts())
        // Unlike the set-up, this sign-in passes false, so it has to succeed against the account
        // as changed by the two forms.
        runBlocking {
            (ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value
                .signIn(TorviToClient.instance!!.accountManager, "bob@example.org", "NewSecret1", false)
        }
    }

    private fun fill(vararg values: String) {
        // zip stops at the shorter list, so extra fields stay untouched and extra values are
        // dropped.
        views().filterIsInstance<EditText>().zip(values).forEach { (field, value) -> field.setText(value) }
        tap("Save")
    }

    @Test
    fun aNewsletterToggleIsReadBack() {
        tap("Newsletters")
        switches().first { it.text.toString() == "Magazine" }.performClick()
        settle()
        // Going back and reopening Newsletters means the switches checked below are built anew
        // rather than being the ones just clicked.
        shell.onBackPressedDispatcher.onBackPressed()
        settle()
        tap("Newsletters")
        assertEquals(mapOf("Magazine" to true, "Travel" to false), switches().associate { it.text.toString() to it.isChecked })
    }

    /** The newsletters' switches, once the account service's list is shown. */
    private fun switches(): List<CompoundButton> {
        var wait = 0
        // Up to 50 settles for the list to appear; if it never does, an empty list is returned and
        // the caller's first or assertEquals fails.
        while (views().none { it is CompoundButton } && wait++ < 50) settle()
        return views().filterIsInstance<CompoundButton>()
    }

    private fun tap(text: String) {
        // last picks the final match in tree order, and isShown skips views that are not visible;
        // if no shown TextView has the text, last throws and the test fails.
        views().last { it is TextView && it.text.toString() == text && it.isShown }.performClick()
        settle()
    }

    private fun texts() = views().filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Depth-first, each view before its children; the list is rebuilt on every call, so it
     * reflects the tree as it stands after the latest settle.
     */
    private fun views(v: View = shell.window.decorView): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
}
