package unnamed

import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.creation.delegate.ConsentLibDelegate
import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import androidx.fragment.app.FragmentActivity

class ConsentLoader(
    private val callback: (Any?) -> Unit,
    private val consentHelper: ConsentConfig,
    private val activity: FragmentActivity,
    private val config: IntentLauncher,
    private val debugMode: Boolean,
) {
    suspend fun run() {
        // Suspends until the listener calls onResult, then passes that result to callback. If
        // onResult is never called, run never returns. A later call (the end of the message once
        // it was shown) goes to callback directly.
        val result = suspendCoroutine<Any?> { cont ->
            var pending: Continuation<Any?>? = cont
            val onResult: (Any?) -> Unit = { pending?.also { pending = null }?.resume(it) ?: callback(it) }
            // The listener holds the activity only weakly.
            val activityReference = WeakReference(activity)
            val libHolder = ValueHolder()
            val listener = ConsentHelper(libHolder, onResult, consentHelper, activityReference, config, debugMode)
            val spConsentLib: SpConsentLib =
                ConsentLibDelegate(ConsentLibBuilder(activity, listener, consentHelper, debugMode, 1)).value
            // The holder is filled before loadMessage, so the listener can reach the library.
            libHolder.value = spConsentLib
            spConsentLib.loadMessage()
        }
        callback(result)
    }
}
