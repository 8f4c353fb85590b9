// Stands in for Sourcepoint's CMP library (not served): the consent library shows a plain
// accept / refuse choice in the activity and hands the answer to the app's client.
package com.sourcepoint.cmplibrary

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.creation.SpConfig
import com.sourcepoint.cmplibrary.model.ActionType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import org.json.JSONObject

/** What the app is told of the consent message's life. */
interface SpClient {
    fun onAction(view: View, consentAction: ConsentAction): ConsentAction
    fun onConsentReady(consent: SPConsents)
    fun onError(error: Throwable)
    fun onMessageReady(message: JSONObject)
    fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController)
    fun onNoIntentActivitiesFound(url: String)
    fun onSpFinished(sPConsents: SPConsents)
    fun onUIFinished(view: View)
    fun onUIReady(view: View)
}

/** Controls a native message; the stand-in has none. */
interface NativeMessageController

/** The consent library of one activity. */
interface SpConsentLib {
    fun loadMessage()
    fun removeView(view: View)
    fun dispose()
}

/**
 * The stand-in's library: the message is a title and two buttons added over the activity's
 * content. Accepting grants every purpose and vendor of the campaign, refusing none.
 */
internal class StandInConsentLib(
    private val config: SpConfig,
    private val activity: Activity,
    private val client: SpClient,
) : SpConsentLib {
    override fun loadMessage() {
        val view = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(activity).apply { text = "Your privacy choices (property ${config.propertyName})" })
            addView(Button(activity).apply { text = "Accept"; setOnClickListener { answer(this@apply.parent as View, true) } })
            addView(Button(activity).apply { text = "Refuse"; setOnClickListener { answer(this@apply.parent as View, false) } })
        }
        // Adds the choice to the activity itself and only then calls onUIReady; nothing is
        // fetched, unlike Sourcepoint, which loads the campaign's message from its servers.
        activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        client.onUIReady(view)
    }

    private fun answer(view: View, accepted: Boolean) {
        client.onAction(view, ConsentAction(if (accepted) ActionType.ACCEPT_ALL else ActionType.REJECT_ALL))
        // The consents are built here and stored nowhere, so each loadMessage asks again;
        // Sourcepoint keeps the user's consent and sends it to its servers.
        val consents = SPConsents(
            SPGDPRConsent(
                GDPRConsent(
                    acceptedCategories = if (accepted) PURPOSES else emptyList(),
                    acceptedVendors = if (accepted) VENDORS else emptyList(),
                    consentedToAll = accepted,
                )
            )
        )
        client.onUIFinished(view)
        client.onConsentReady(consents)
        client.onSpFinished(consents)
    }

    override fun removeView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    override fun dispose() = Unit

    companion object {
        /** The purposes and vendors of the stand-in's campaign. */
        val PURPOSES = listOf("purpose-1", "purpose-2")
        val VENDORS = listOf("vendor-1", "vendor-2")
    }
}
