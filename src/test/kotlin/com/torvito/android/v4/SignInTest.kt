package com.torvito.android.v4

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.findNavController
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.ui.main.MainActivityImpl
import okhttp3.OkHttpClient
import android.content.Intent
import android.net.Uri
import com.google.android.material.textfield.TextInputLayout
import com.telsanex.avengers.ui.RoutingActivity
import com.torvito.android.v4.ui.connector.social.google.GoogleOneTapActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.AccountServiceStandIn
import standin.FacebookLoginStandIn
import unnamed.ConnectApiClient
import unnamed.FacebookLogin

@RunWith(RobolectricTestRunner::class)
// The account service stand-in is set before the application builds its client.
@LazyApplication(LazyApplication.LazyLoad.ON)
class SignInTest {

    /**
     * JUnit builds a new instance per test, so the accounts and magic links one test creates never
     * reach another.
     */
    private val accountService = AccountServiceStandIn()

    @Before
    fun accountService() {
        // Each test rebuilds the client around its own interceptor instance.
        ConnectApiClient.httpClient = OkHttpClient.Builder().addInterceptor(accountService).build()
    }

    @Test
    fun signUpFromTheAccountTabThenTheTabShowsTheProfile() {
        val shell = signUp()
        // After sign-up, the account tab's destination changes from login to profile.
        assertEquals(R.id.navigation_profile, shell.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }

    @Test
    fun theSelectorsFacebookButtonSignsInThroughFacebook() {
        // Set before the screen is built; the Facebook button then signs in as this address.
        FacebookLogin.client = FacebookLoginStandIn("fay@example.org")
        val (shell, login) = signInScreen()
        tap(login, "Continue with Facebook")
        waitForService(login)
        // The failure message lists the screen's texts, showing where the flow stopped.
        assertTrue(texts(login).toString(), login.isFinishing)
        settle()
        assertEquals(R.id.navigation_profile, shell.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }

    @Test
    fun googleOneTapWithNoSavedCredentialFallsBackToTheSignInForm() {
        val login = signInScreen().second
        tap(login, "Continue with Google")
        // The Google button starts the one-tap activity for a result. The test builds it from that
        // request and passes its result code back with receiveResult.
        val request = shadowOf(login).nextStartedActivityForResult
        val oneTap = Robolectric.buildActivity(GoogleOneTapActivity::class.java, request.intent).setup().get()
        settle()
        // With no saved credential, one-tap finishes at once. Its result code with no data sends
        // the sign-in screen to its form, whose reset-password title must then show.
        assertTrue(oneTap.isFinishing)
        shadowOf(login).receiveResult(request.intent, shadowOf(oneTap).resultCode, null)
        settle()
        assertTrue(texts(login).toString(), login.getString(R.string.pmc_reset_password_title) in texts(login))
        assertFalse(login.isFinishing)
    }

    @Test
    fun theSignInTabsMenuOpensTheSettings() {
        val shell = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        // graph_account is the account tab; while signed out it shows the login destination, whose
        // menu holds the settings item.
        shell.findViewById<View>(R.id.graph_account).performClick()
        settle()
        shadowOf(shell).clickMenuItem(R.id.action_settings)
        settle()
        assertEquals(R.id.navigation_settings, shell.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }

    @Test
    fun signOutFromTheAccountThenSignInAgainWithTheSamePassword() {
        val shell = signUp()
        val nav = shell.findNavController(R.id.nav_host_fragment)
        // The account information opens the account screen, which the shell starts as a
        // TorviToActivity.
        shell.findViewById<View>(R.id.accountInformationTV).performClick()
        val account = open(shell)
        tap(account, "Sign out")
        assertTrue(account.isFinishing)
        settle()
        // Once signed out, the tab falls back to login, where loginBtn opens a fresh sign-in
        // screen.
        assertEquals(R.id.navigation_login, nav.currentDestination?.id)

        shell.findViewById<View>(R.id.loginBtn).performClick()
        val login = open(shell)
        tap(login, "Sign in")
        // The same e-mail and password signUp used.
        submit(login, "ann@example.org", "Secret123", "Sign in")
        assertTrue(texts(login).toString(), login.isFinishing)
        settle()
        assertEquals(R.id.navigation_profile, nav.currentDestination?.id)
    }

    @Test
    fun aWrongPasswordIsRefusedWithItsMessage() {
        val shell = signUp()
        shell.findViewById<View>(R.id.accountInformationTV).performClick()
        tap(open(shell), "Sign out")

        shell.findViewById<View>(R.id.loginBtn).performClick()
        val login = open(shell)
        tap(login, "Sign in")
        // One character off signUp's password; the screen must stay open and show the service's
        // message.
        submit(login, "ann@example.org", "Secret124", "Sign in")
        assertTrue(!login.isFinishing)
        assertTrue(texts(login).toString(), "Wrong e-mail or password" in texts(login))
    }

    @Test
    fun resetPasswordChecksTheAddressSendsTheRequestAndShowsItsResult() {
        val shell = signUp()
        shell.findViewById<View>(R.id.accountInformationTV).performClick()
        tap(open(shell), "Sign out")
        shell.findViewById<View>(R.id.loginBtn).performClick()
        val login = open(shell)
        tap(login, "Sign in")
        tap(login, login.getString(R.string.pmc_reset_password_title))

        val button = login.findViewById<View>(R.id.resetPasswordBtn)
        // ann@example is rejected locally: the button stays disabled before any request.
        login.findViewById<EditText>(R.id.resetPasswordET).setText("ann@example")
        assertFalse(button.isEnabled)
        // A well-formed address that has no account, so the service answers with an error on the
        // field.
        login.findViewById<EditText>(R.id.resetPasswordET).setText("bob@example.org")
        button.performClick()
        waitForService(login)
        assertEquals("No account has this e-mail address", login.findViewById<TextInputLayout>(R.id.resetPasswordTIL).error)

        login.findViewById<EditText>(R.id.resetPasswordET).setText("ann@example.org")
        button.performClick()
        waitForService(login)
        assertEquals(login.getString(R.string.pmc_reset_password_sent), login.findViewById<TextView>(R.id.formInfoText).text.toString())
    }

    @Test
    fun magicLinkIsSentAndTheLinkSignsIn() {
        val shell = signUp()
        shell.findViewById<View>(R.id.accountInformationTV).performClick()
        tap(open(shell), "Sign out")
        shell.findViewById<View>(R.id.loginBtn).performClick()
        val login = open(shell)
        tap(login, "Sign in")
        // The magic-link form sends the address, and the sent confirmation shows as a toast.
        tap(login, login.getString(R.string.pmc_magic_link_title))
        login.findViewById<EditText>(R.id.emailInputET).setText("ann@example.org")
        login.findViewById<View>(R.id.sendMagicLinkBtn).performClick()
        waitForService(login)
        assertEquals(login.getString(R.string.pmc_magic_link_sent), ShadowToast.getTextOfLatestToast())

        val linked = link("kiosk://connect/" + accountService.magicLinks.keys.single())
        waitForService(linked)
        assertTrue(linked.isFinishing)
        settle()
        assertEquals(R.id.navigation_profile, shell.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }

    @Test
    fun signInAndResetPasswordLinksReachTheirScreens() {
        assertTrue(texts(link("kiosk://login")).containsAll(listOf("Sign in", "Create an account")))
        assertEquals(View.VISIBLE, link("kiosk://reset-password/ann").findViewById<View>(R.id.resetPasswordBtn).visibility)
    }

    /** The sign-in screen a VIEW link reaches, through the app's router. */
    private fun link(uri: String): Activity {
        // RoutingActivity is built on a VIEW intent, and each activity it leads to is built in
        // turn until an intent targets TorviToActivity.
        var next = shadowOf(Robolectric.buildActivity(RoutingActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get()).nextStartedActivity
        while (next.component?.className != TorviToActivity::class.java.name) {
            val activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
            settle()
            // A hop may start the next activity from its own context or the application's, so both
            // are checked.
            next = shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        return Robolectric.buildActivity(TorviToActivity::class.java, next).setup().get().also { settle() }
    }

    /** The main shell, and the sign-in screen its account tab opens while signed out. */
    private fun signInScreen(): Pair<Activity, Activity> {
        val shell = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        shell.findViewById<View>(R.id.graph_account).performClick()
        settle()
        // loginBtn starts the sign-in screen, and open builds it from the intent the shell
        // started.
        shell.findViewById<View>(R.id.loginBtn).performClick()
        return shell to open(shell)
    }

    /** Account → Sign in → Create an account, as a new user; gives the main shell. */
    private fun signUp(): Activity {
        val shell = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        shell.findViewById<View>(R.id.graph_account).performClick()
        settle()
        // Precondition: while signed out, the account tab shows the login destination.
        assertEquals(R.id.navigation_login, shell.findNavController(R.id.nav_host_fragment).currentDestination?.id)

        shell.findViewById<View>(R.id.loginBtn).performClick()
        val login = open(shell)
        tap(login, "Create an account")
        submit(login, "ann@example.org", "Secret123", "Create an account")
        assertTrue(texts(login).toString(), login.isFinishing)
        // RESULT_OK is the result the shell gets back from the finished sign-up screen.
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        settle()
        return shell
    }

    /** The sign-in screen [shell] started. */
    private fun open(shell: Activity): Activity =
        Robolectric.buildActivity(TorviToActivity::class.java, shadowOf(shell).nextStartedActivity).setup().get().also { settle() }

    private fun submit(activity: Activity, email: String, password: String, button: String) {
        // The first two EditTexts in view-tree order are taken as e-mail and password, so a field
        // placed before them in the layout would receive the wrong text.
        val fields = views(activity.window.decorView).filterIsInstance<EditText>()
        fields[0].setText(email)
        fields[1].setText(password)
        tap(activity, button)
        waitForService(activity)
    }

    /** The account service answers on a background thread, while the screen shows its progress. */
    private fun waitForService(activity: Activity) {
        var wait = 0
        // Stops once progress is hidden, or after 100 settle rounds (about 40 s of sleeps), so a
        // service that never answers ends the wait and the caller's assertions fail.
        while (activity.findViewById<View>(R.id.progress).visibility == View.VISIBLE && wait++ < 100) settle()
    }

    private fun tap(activity: Activity, text: String) {
        // The tree is walked in pre-order, and last picks the later match. When a label appears
        // twice, for example a title and a button both reading Sign in, the one further down the
        // tree is tapped.
        views(activity.window.decorView).last { it is TextView && it.text.toString() == text }.performClick()
        settle()
    }

    private fun texts(activity: Activity) = views(activity.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * Twenty rounds of idling the main looper and sleeping 20 ms, giving background replies time
     * to post back to the main thread.
     */
    private fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
