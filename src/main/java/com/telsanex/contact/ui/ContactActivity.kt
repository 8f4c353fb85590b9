/*
 * Fetches the contact form on the IO dispatcher and, once it arrives, builds one clickable row per
 * message subject. The form is stored in ContactSession before any row is built, so it is in place
 * before a row can be tapped. The result launcher registered in onCreate closes this screen only
 * when the launched form reports RESULT_OK. A failed fetch leaves only an unavailable notice in
 * the title view.
 */
package com.telsanex.contact.ui

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.contact.data.models.APIResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ContactActionItem
import unnamed.ContactActionListener
import unnamed.ContactConfig
import unnamed.ContactSession
import unnamed.DispatchingClickListener

/**
 * The contact screen: loads the app's contact form from the contact API and lists its subjects;
 * a subject opens the form (FormActivity). Once a message is sent the screen closes.
 */
class ContactActivity : AppCompatActivity(), ContactActionListener {
    lateinit var formLauncher: ActivityResultLauncher<android.content.Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        // Registered in onCreate, before the activity starts, as the activity result API requires;
        // any result other than RESULT_OK keeps this screen open.
        formLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) finish()
        }
        lifecycleScope.launch {
            val form = withContext(Dispatchers.IO) {
                // An exception from the call and a null body both become null, and the branch
                // below handles them as one case.
                runCatching { ContactConfig.api().getForm(ContactConfig.appId).execute().body() }.getOrNull()
            }
            if (form == null) {
                findViewById<TextView>(R.id.contactTitleTV).setText(R.string.contact_unavailable)
            } else {
                show(form)
            }
        }
    }

    private fun show(form: APIResult) {
        ContactSession.form = form
        val title = findViewById<TextView>(R.id.contactTitleTV)
        title.text = form.label
        // An invalid or absent theme color is ignored, and the title keeps its layout background.
        runCatching { Color.parseColor(form.theme.color) }.onSuccess { title.setBackgroundColor(it) }
        val list = findViewById<LinearLayout>(R.id.contactActionsLL)
        form.messages.forEach { message ->
            val row = layoutInflater.inflate(R.layout.cell_contact_action, list, false) as TextView
            row.text = message
            row.setOnClickListener(DispatchingClickListener(7, ContactActionItem(message), this))
            list.addView(row)
        }
    }
}
