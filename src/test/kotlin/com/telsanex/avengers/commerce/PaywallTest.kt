/*
 * Robolectric test of the subscribe flow. The main activity's subscribe button must start the
 * subscription activity. Its container must list the monthly plan, then the yearly one, and
 * tapping the yearly plan must start the account activity. Robolectric records started intents
 * instead of launching them, so the test builds the subscription activity itself from the recorded
 * intent.
 */
package com.telsanex.avengers.commerce

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.kiosk.ui.settle
import com.telsanex.avengers.subscription.ui.SubscriptionActivity
import com.telsanex.avengers.ui.main.MainActivityImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.torvito.android.v4.TorviToActivity

/** The paywall (J24): opened from the toolbar's Subscribe, its plans; a purchase needs an account. */
@RunWith(RobolectricTestRunner::class)
class PaywallTest {

    /**
     * Collects TextView texts depth-first in child order, so the plans come out in layout order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tap(root: View, text: String) {
        val views = ArrayList<View>()
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        // single() fails the test unless exactly one view matches. The match is a case-insensitive
        // substring, so any other text containing the label would count too.
        views.single().performClick()
    }

    @Test
    fun subscribeOpensThePaywallWithItsPlansAndAPlanAsksSignedOutUsersToSignIn() {
        val shell = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        shell.findViewById<View>(R.id.subscribeBtn).performClick()
        val paywall = shadowOf(shell).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, paywall.component?.className)

        val screen = Robolectric.buildActivity(SubscriptionActivity::class.java, paywall).setup().get()
        settle()
        val container = screen.findViewById<View>(R.id.subscriptionFragmentContainer)
        // Other texts are filtered out, so the check covers only the two plans' presence and
        // order.
        assertEquals(listOf("monthly", "yearly"), texts(container).filter { it == "monthly" || it == "yearly" })

        tap(container, "yearly")
        assertEquals(TorviToActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
