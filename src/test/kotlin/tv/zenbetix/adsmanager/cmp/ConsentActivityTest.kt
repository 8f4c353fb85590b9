/*
 * Checks the consent screen shown on a first launch of the main shell. answerFirstRun points the
 * mediarithmics settings at an in-process server, builds MainActivityImpl, follows the
 * ConsentActivity it starts and presses the named button. It then cycles the main activity through
 * pause and resume so it reacts to the answer. The tests read the stored ConsentStatus from the
 * app's ConsentManager, the Batch permission-request counter that answerFirstRun resets, and the
 * CMP hits the server counted.
 */
package tv.zenbetix.adsmanager.cmp

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.batch.android.Batch
import com.telsanex.avengers.kiosk.ui.settle
import com.telsanex.avengers.ui.main.MainActivityImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import stubs.mediarithmics.MediarithmicsServer
import unnamed.ConsentManager
import unnamed.ConsentStatus
import unnamed.DependencyProvider
import unnamed.MediarithmicsSettings

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ConsentActivityTest {
    /**
     * Built with no keys; only its CMP hit counter is read here.
     */
    private val server = MediarithmicsServer(emptyMap())

    @After
    fun tearDown() = server.shutdown()

    /** Opens the main screen on a first run, answers its consent screen, and comes back to it. */
    private fun answerFirstRun(button: String): ActivityController<MainActivityImpl> {
        MediarithmicsSettings.baseUrl = server.start()
        // The counter is shared class-level state, so it is zeroed before each run; the expected 1
        // and 0 then count only this test's requests.
        Batch.Push.permissionRequests = 0
        val main = Robolectric.buildActivity(MainActivityImpl::class.java).setup()
        val request = shadowOf(main.get()).nextStartedActivity
        assertEquals(ConsentActivity::class.java.name, request.component?.className)
        val consent = Robolectric.buildActivity(ConsentActivity::class.java, request).setup().get()
        settle()
        find(consent.window.decorView, button).performClick()
        assertTrue(consent.isFinishing)
        // Pause, resume and postResume replay the return to the shell once the consent screen
        // closes, which is when the permission is or is not requested.
        main.pause().resume().postResume()
        return main
    }

    private fun find(view: View, text: String): View =
        if (view is Button && view.text == text) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { runCatching { find(group.getChildAt(it), text) }.getOrNull() } }
            ?: throw NoSuchElementException(text)

    private fun status(main: ActivityController<MainActivityImpl>) =
        (DependencyProvider.get(main.get()).consentManager as ConsentManager).consentState.status

    @Test
    fun acceptingOnTheFirstRunIsStoredAndLetsTheNotificationPermissionBeAsked() {
        val main = answerFirstRun("Accept")
        assertEquals(ConsentStatus.GRANTED, status(main))
        assertEquals(1, Batch.Push.permissionRequests)
        // The end of the consent step sends the mediarithmics CMP hit once.
        repeat(100) { if (server.cmpHits.get() == 0) settle() }
        assertEquals(1, server.cmpHits.get())
    }

    @Test
    fun refusingIsStoredAsDeclinedAsksNoPermissionAndIsNotAskedAgain() {
        val main = answerFirstRun("Refuse")
        assertEquals(ConsentStatus.DECLINED, status(main))
        assertEquals(0, Batch.Push.permissionRequests)
        // A second launch of the shell starts no activity, so after a refusal the consent screen
        // is not shown again.
        val next = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        assertNull(shadowOf(next).nextStartedActivity)
    }
}
