/*
 * Sends the sign-in-link mutation through the Connect SDK's API service and publishes the
 * request's progress as a StateFlow that the form collects; SharedAuthViewModel carries the typed
 * address between screens.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Asks the account service to e-mail a sign-in link; [message] keeps the address last typed, so
 * the form shows it again when its view is rebuilt.
 */
class MagicLinkViewModel : ViewModel() {

    /** Where the request for a sign-in link stands. */
    sealed class State {
        object Idle : State()

        object Sending : State()

        object Sent : State()

        class Failed(val message: String?) : State()
    }

    var message: String? = null

    private val mutableState = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = mutableState

    fun sendMagicLink(email: String) {
        // Saved before the request, so the address survives even when sending fails.
        message = email
        // Set synchronously, so a collector sees Sending before the coroutine starts.
        mutableState.value = State.Sending
        // viewModelScope cancels the request when the view model is cleared; each call launches
        // its own request.
        viewModelScope.launch {
            // Any exception, including a failed cast of the remote, ends as Failed with its
            // message; the response body is never read.
            mutableState.value = try {
                val service = (ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value
                service.post(
                    "mutation SendMagicLink(\$email: String!) { response: sendMagicLink(email: \$email) }",
                    JSONObject().put("email", email),
                )
                State.Sent
            } catch (e: Exception) {
                State.Failed(e.message)
            }
        }
    }
}

/** What the e-mail sign-in screens share: the address typed on one is offered on the next. */
class SharedAuthViewModel : ViewModel() {
    var email: String? = null
}
