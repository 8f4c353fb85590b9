/*
 * Walks the settings screen inside the main shell: the five entries' labels in order, the push
 * row's toggle, and the screen each of the other entries starts. The first started intent is taken
 * off first, so that each later nextStartedActivity read returns the intent from the latest click.
 * The local open helper clicks one entry and returns that intent.
 */
package com.telsanex.avengers.ui.settings

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import com.google.android.material.materialswitch.MaterialSwitch
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.kiosk.ui.settle
import com.telsanex.avengers.ui.main.MainActivityImpl
import com.telsanex.contact.ui.ContactActivity
import org.junit.Assert.assertEquals
import unnamed.FeatureSwitchManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import tv.zenbetix.adsmanager.cmp.ConsentActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SettingsFragmentTest {

    @Test
    fun settingsListItsEntriesAndEachOpensItsPage() {
        val activity = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        shadowOf(activity).nextStartedActivity // the first run's consent screen
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_settings)
        settle()
        val screen = activity.findViewById<View>(R.id.nav_host_fragment)
        // The labels are read and compared in this id order.
        val entries = listOf(R.id.pushSettingsCB, R.id.cmpTV, R.id.cguInfoTV, R.id.confidentialPolicyTV, R.id.contactTV)
            .map { screen.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("Notifications", "Privacy choices", "Terms of use", "Privacy policy", "Contact us"), entries)

        // The push row writes the opposite of the stored setting and moves the switch with it.
        val push = screen.findViewById<MaterialSwitch>(R.id.pushSettingsCB)
        val wasOn = FeatureSwitchManager.isEnabled(activity)
        // The click goes to pushSettingsProxy, not to the switch; reading the setting before and
        // after lets the test pass whichever way it started.
        screen.findViewById<View>(R.id.pushSettingsProxy).performClick()
        assertEquals(!wasOn, FeatureSwitchManager.isEnabled(activity))
        assertEquals(!wasOn, push.isChecked)

        // Each call takes one started intent off the queue, so every click must start exactly one
        // activity for the reads to line up.
        fun open(id: Int): Intent {
            screen.findViewById<View>(id).performClick()
            return shadowOf(activity).nextStartedActivity
        }
        // The terms and the privacy policy open in a Custom Tab on the build's URLs.
        open(R.id.cguInfoTV).let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://www.example.com/terms", it.dataString)
        }
        assertEquals("https://www.example.com/legal", open(R.id.confidentialPolicyTV).dataString)
        assertEquals(ContactActivity::class.java.name, open(R.id.contactTV).component?.className)
        open(R.id.cmpTV).let {
            assertEquals(ConsentActivity::class.java.name, it.component?.className)
            // If the extra were absent, the default false would be read, so a missing extra fails
            // this check.
            assertEquals(true, it.getBooleanExtra("useCustomUI", false))
        }
    }
}
