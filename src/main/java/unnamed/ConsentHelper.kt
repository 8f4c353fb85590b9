/*
 * Receives the consent library's callbacks and reports through onDismiss. When the message UI is
 * ready it reports true and, while the held activity is started, asks viewModel to obtain
 * agreement. When the flow finishes, it saves the consent choices through the ConsentManager in
 * viewModel.consentLazy, then disposes the library and reports false. Errors dispose and report
 * false without saving. libHolder holds the library instance shared by these callbacks, and each
 * use casts it.
 */
package unnamed

import android.view.View

import androidx.fragment.app.FragmentActivity as p
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

import com.sourcepoint.cmplibrary.NativeMessageController
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.exposed.SPConsents

import java.lang.ref.WeakReference

import org.json.JSONObject

class ConsentHelper(
    val libHolder: ValueHolder,
    val onDismiss: (Boolean) -> Unit,
    val viewModel: ConsentConfig,
    val activityRef: WeakReference<p>,
    val settings: IntentLauncher,
    val isFirstRun: Boolean
) : SpClient {
    
    /**
     * Disposes the consent library held in libHolder, if any, before reporting. onDismiss gets
     * true only from onUIReady, which reports without disposing.
     */
    fun dismiss(success: Boolean) {
        (libHolder.value as SpConsentLib?)?.dispose()
        onDismiss(success)
    }
    
    override fun onAction(view: View, consentAction: ConsentAction): ConsentAction {
        // Returns the action unchanged, so the library goes on with the user's choice.
        return consentAction
    }
    
    override fun onConsentReady(consent: SPConsents) {
    }
    
    override fun onError(error: Throwable) {
        // Nothing is saved on error; the library is still disposed.
        dismiss(false)
    }
    
    override fun onMessageReady(message: JSONObject) {
    }
    
    override fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController) {
    }
    
    override fun onNoIntentActivitiesFound(url: String) {
    }
    
    override fun onSpFinished(sPConsents: SPConsents) {
        // Throws ClassCastException if consentLazy holds anything other than a ConsentManager.
        val reader = viewModel.consentLazy.value as ConsentManager
        reader.saveUserConsentChoices(
            sPConsents.toConsentStatus((viewModel.consentLazy.value as ConsentManager).config.vendorMapping),
            sPConsents.toPurposeGrants(),
            sPConsents.gdpr?.consent?.acceptedCategories ?: emptyList(),
            sPConsents.toVendorGrants()
        )
        // Runs after saving, so the library is disposed only once the choices are stored.
        dismiss(false)
    }
    
    /**
     * Only detaches the message view; neither dispose nor onDismiss is called here.
     */
    override fun onUIFinished(view: View) {
        (libHolder.value as SpConsentLib?)?.removeView(view)
    }
    
    override fun onUIReady(view: View) {
        // Reports true as soon as the UI is ready, before the agreement flow starts; the library
        // is disposed when the message ends.
        onDismiss(true)
        // If the activity has already been collected, no agreement flow is started.
        val activity = activityRef.get()
        if (activity != null) {
            activity.lifecycleScope.launch {
                // The block restarts each time the activity returns to STARTED and is cancelled
                // when it stops, so obtainAgreement can run more than once.
                activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.obtainAgreement(settings, isFirstRun)
                }
            }
        }
    }
}
