/*
 * Checks the splash screen: its version label, when it moves on to the main shell, and the
 * "opened_app" event it sends to Batch. The timing is driven on Robolectric's main looper. At 900
 * ms the splash is still open; after 200 ms more (1100 ms in all) it has finished and started
 * MainActivityImpl.
 */
package com.telsanex.avengers.ui.splash

import android.os.Looper
import com.batch.android.Batch
import android.widget.TextView
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.ui.main.MainActivityImpl
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun splashMovesOnAtReadyAndNotBefore() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("3.3.1", activity.findViewById<TextView>(R.id.appVersionTV).text)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertFalse(activity.isFinishing)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(activity.isFinishing)
        assertTrue(activity.isFinished)
        assertEquals(MainActivityImpl::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun splashScreenViewReachesTheTracker() {
        // Batch.User.events is static, so it is cleared before the count below.
        Batch.User.events.clear()
        Robolectric.buildActivity(SplashActivity::class.java).setup()

        // Exactly one event is expected, and only its name is compared.
        assertEquals(listOf("opened_app"), Batch.User.events.map { it.first })
    }
}
