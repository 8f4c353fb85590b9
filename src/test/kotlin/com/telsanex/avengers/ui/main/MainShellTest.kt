/*
 * Checks the main shell activity and RoutingActivity in front of it. It covers the shell's
 * toolbar, its three-item bottom bar and the kiosk start destination, then how links reach a
 * target and when the notification permission is asked. The link tests build RoutingActivity from
 * a VIEW intent and read the intent it starts. Where needed, they then build the shell from that
 * intent. The last test counts Batch.Push.permissionRequests around a consent save and two resume
 * cycles.
 */
package com.telsanex.avengers.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.navigation.findNavController
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.ui.RoutingActivity
import com.batch.android.Batch
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import unnamed.ConsentData
import unnamed.ConsentManager
import unnamed.DependencyProvider
import unnamed.GoogleConsent
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainShellTest {

    @Test
    fun mainShellShowsToolbarBottomBarAndTheKioskHome() {
        val activity = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        // Idling once lets the shell run the work it posted before the nav destination is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(activity.findViewById(R.id.toolbar))
        assertEquals(3, activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.nav_view).menu.size())
        assertEquals(R.id.kioskBrand, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }

    @Test
    fun brandSchemeLinkIsRoutedToTheMainShellAndOpensItsTarget() {
        // The link's path carries the brand followed by the issue id.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("kiosk://magazine/outdoor-press/102-3"))
        val router = Robolectric.buildActivity(RoutingActivity::class.java, link).setup().get()
        val next = shadowOf(router).nextStartedActivity
        assertEquals(MainActivityImpl::class.java.name, next.component?.className)

        // The shell is built from the router's intent, so the link target arrives inside that
        // intent.
        val main = Robolectric.buildActivity(MainActivityImpl::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Landing on the issue page destination shows that the shell read the link and navigated
        // to it.
        assertEquals(R.id.navigation_mag, main.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }

    @Test
    fun linkInAnotherSchemeOpensTheMainShellWithoutTarget() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("other://account"))
        val router = Robolectric.buildActivity(RoutingActivity::class.java, link).setup().get()
        val next = shadowOf(router).nextStartedActivity
        assertEquals(MainActivityImpl::class.java.name, next.component?.className)
        // For a scheme the router does not route, no uri_deeplink extra is set.
        assertEquals(null, next.getParcelableExtra<Uri>("uri_deeplink"))
    }

    @Test
    fun notificationPermissionIsAskedOnceConsentIsGivenAndOnlyOnce() {
        // The counter is static, so it is reset before counting.
        Batch.Push.permissionRequests = 0
        val shell = Robolectric.buildActivity(MainActivityImpl::class.java).setup()
        // No request is made before consent is given.
        assertEquals(0, Batch.Push.permissionRequests)

        (DependencyProvider.get(shell.get()).consentManager as ConsentManager).saveUserConsentChoices(
            ConsentData(hasConsentData = true, consentedToAny = true, consentDate = LocalDateTime.now()), GoogleConsent(), emptyList(), emptyList()
        )
        // Two resume cycles follow the consent save; a count of 1 shows the second cycle does not
        // ask again.
        shell.pause().resume().postResume()
        shell.pause().resume().postResume()
        assertEquals(1, Batch.Push.permissionRequests)
    }
}
