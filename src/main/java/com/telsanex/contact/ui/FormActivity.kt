/*
 * Sends one contact message per tap and reacts to three outcomes: no response at all, an accepted
 * response, or a refusal whose error text is shown. The subject comes from ContactSession as a
 * plain string, and is empty when none was chosen. The send button is disabled while the request
 * runs, so a second tap cannot send a duplicate, and it is enabled again whatever the outcome.
 */
package com.telsanex.contact.ui

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.milibris.standalone.app.nationalgeographic.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ContactConfig
import unnamed.ContactSession

/**
 * The contact form on the subject chosen in the contact screen: the user's e-mail and message,
 * sent to the contact API with the app's extras. The API's refusal (an empty field) is shown;
 * once accepted the form closes with RESULT_OK.
 */
class FormActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form)
        val subject = ContactSession.selectedAction.orEmpty()
        findViewById<TextView>(R.id.formSubjectTV).text = subject
        val email = findViewById<EditText>(R.id.formEmailET)
        val message = findViewById<EditText>(R.id.formMessageET)
        val status = findViewById<TextView>(R.id.formStatusTV)
        findViewById<Button>(R.id.formSendBtn).setOnClickListener { button ->
            button.isEnabled = false
            lifecycleScope.launch {
                val response = withContext(Dispatchers.IO) {
                    runCatching {
                        ContactConfig.api().sendForm(ContactConfig.appId, ContactConfig.informationsJson(), subject,
                            email.text.toString(), message.text.toString()).execute()
                    }.getOrNull()
                }
                button.isEnabled = true
                when {
                    // null means the call itself threw, for example with no network; an HTTP error
                    // status still yields a response and goes to the branches below.
                    response == null -> status.setText(R.string.contact_unavailable)
                    response.isSuccessful -> {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    else -> status.text = runCatching {
                        // The error body is parsed as a JSON object and its "error" entry is
                        // shown. A missing body, text that is not JSON, or an entry that is not a
                        // string all fall back to the unavailable message.
                        Gson().fromJson(response.errorBody()!!.string(), Map::class.java)["error"] as String
                    }.getOrElse { getString(R.string.contact_unavailable) }
                }
            }
        }
    }
}
