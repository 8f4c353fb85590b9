/*
 * Checks the contact flow against an in-process contact server built with ContactConfig.appId.
 * setUp points ContactConfig at it before any activity is built, and tearDown stops it after each
 * test. sendForm fills and sends FormActivity for the subject held in ContactSession; the tests
 * then read back what the server stored or the status line the form shows.
 */
package com.telsanex.contact.ui

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.kiosk.ui.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import stubs.contact.ContactServer
import unnamed.ContactConfig
import unnamed.ContactSession

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ContactFormTest {
    private val server = ContactServer(ContactConfig.appId)

    @Before
    fun setUp() {
        ContactConfig.baseUrl = server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun sendForm(email: String, message: String): FormActivity {
        // The form takes its subject from this shared session value, which the contact screen sets
        // when a subject is tapped, as the first test checks.
        ContactSession.selectedAction = "A problem while reading"
        val form = Robolectric.buildActivity(FormActivity::class.java).setup().get()
        form.findViewById<EditText>(R.id.formEmailET).setText(email)
        form.findViewById<EditText>(R.id.formMessageET).setText(message)
        form.findViewById<TextView>(R.id.formSendBtn).performClick()
        // Up to 20 settle rounds, stopping once the form finishes (sent) or its status text fills
        // (refused), so a stuck send ends the loop instead of hanging.
        repeat(20) { if (!form.isFinishing && form.findViewById<TextView>(R.id.formStatusTV).text.isEmpty()) settle() }
        return form
    }

    @Test
    fun theContactScreenListsTheSubjectsAndTheFormSendsTheMessage() {
        val contact = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        val subjects = contact.findViewById<LinearLayout>(R.id.contactActionsLL)
        // The subjects arrive asynchronously, so settle is repeated until the list has children,
        // at most 20 times.
        repeat(20) { if (subjects.childCount == 0) settle() }
        assertEquals("Contact us", contact.findViewById<TextView>(R.id.contactTitleTV).text.toString())
        assertEquals(3, subjects.childCount)
        // A subject opens the form on it.
        val subject = subjects.getChildAt(0) as TextView
        subject.performClick()
        // The tap starts the form and stores the tapped subject's text as the selected action.
        assertEquals(FormActivity::class.java.name, shadowOf(contact).nextStartedActivity.component?.className)
        assertEquals(subject.text.toString(), ContactSession.selectedAction)

        val form = sendForm("reader@example.com", "Page 3 stays blank.")
        assertTrue(form.isFinishing)
        val sent = server.messages.single()
        // informations is copied from the received message, so this compares only subject, e-mail
        // and message; the field itself is checked on the next assertion.
        assertEquals(ContactServer.Message("A problem while reading", "reader@example.com", "Page 3 stays blank.", sent.informations), sent)
        // The app's information goes along as a JSON header.
        assertEquals("{}", sent.informations)
    }

    @Test
    fun aMessageWithAnEmptyFieldIsRefused() {
        val form = sendForm("reader@example.com", "")
        assertFalse(form.isFinishing)
        // The status names the empty field, and no message reaches the server.
        assertEquals("FormModel[message] is required", form.findViewById<TextView>(R.id.formStatusTV).text.toString())
        assertTrue(server.messages.isEmpty())
    }
}
