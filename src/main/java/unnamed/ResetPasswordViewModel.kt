/*
 * Runs a password reset request and reports its progress as a state flow. A click sets Loading at
 * once; a coroutine then posts a GraphQL mutation carrying the e-mail through the shared remote
 * service, and sets Success or Error from the outcome.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Where a password reset request stands. */
sealed class ResetPasswordState {
    object Initial : ResetPasswordState()

    object Loading : ResetPasswordState()

    object Success : ResetPasswordState()

    class Error(val message: String?) : ResetPasswordState()
}

/** Asks the account service to send a password reset e-mail to the address typed in. */
class ResetPasswordViewModel : ViewModel() {

    private val state = MutableStateFlow<ResetPasswordState>(ResetPasswordState.Initial)
    val resetPasswordState: StateFlow<ResetPasswordState> = state

    fun onResetPasswordClick(email: String) {
        // Loading is set before the launch, so the screen sees it before the request starts.
        state.value = ResetPasswordState.Loading
        viewModelScope.launch {
            state.value = try {
                val service = (ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value
                service.post(
                    "mutation ResetPassword(\$email: String!) { response: resetPassword(email: \$email) }",
                    JSONObject().put("email", email),
                )
                ResetPasswordState.Success
            } catch (e: Exception) {
                ResetPasswordState.Error(e.message)
            }
        }
    }
}
