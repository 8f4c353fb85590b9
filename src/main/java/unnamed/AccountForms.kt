package unnamed

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.milibris.standalone.app.nationalgeographic.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

// The account settings' forms (personal data, e-mail, password): each is sent to the account
// service through the account screen's auth view model, whose state the form shows.

/** Gives the view model a screen's account requests go through. */
fun interface AuthHost<VM : ViewModel> {
    fun getAuthViewModel(): VM
}

/** The account settings' requests to the account service; [state] is where the last one stands. */
class AccountAuthViewModel : ViewModel() {

    private val mutableState = MutableStateFlow<ResetPasswordState>(ResetPasswordState.Initial)
    val state: StateFlow<ResetPasswordState> = mutableState

    private val store: AccountAuthStore get() = TorviToClient.instance!!.accountManager

    /** A form newly shown starts with no result. */
    fun clear() {
        mutableState.value = ResetPasswordState.Initial
    }

    /** Sends [query] and gives its answer, or null once the service's refusal is the state. */
    private suspend fun send(query: String, variables: JSONObject): Any? {
        mutableState.value = ResetPasswordState.Loading
        return try {
            (ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value.post(query, variables)
                .also { mutableState.value = ResetPasswordState.Success }
        } catch (e: Exception) {
            mutableState.value = ResetPasswordState.Error(e.message)
            null
        }
    }

    /** The account's e-mail and names as the service keeps them. */
    suspend fun loadAccount(): JSONObject? = try {
        (ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value
            .post("query Me { response: me { email firstName lastName } }", JSONObject()) as JSONObject
    } catch (e: Exception) {
        null
    }

    /** Saves the names; kept on the device too, where the profile reads them. */
    suspend fun saveAccount(firstName: String, lastName: String) {
        send(
            "mutation UpdateProfile(\$input: ProfileInput!) { response: updateProfile(input: \$input) { email firstName lastName } }",
            JSONObject().put("input", JSONObject().put("firstName", firstName).put("lastName", lastName)),
        ) ?: return
        store.setUserData("USER_FIRST_NAME", firstName)
        store.setUserData("USER_NAME", lastName)
    }

    suspend fun changeEmail(email: String?, password: String?) {
        send(
            "mutation UpdateEmail(\$email: String!, \$password: String!) { response: updateEmail(email: \$email, password: \$password) { email } }",
            JSONObject().put("email", email.orEmpty()).put("password", password.orEmpty()),
        ) ?: return
        store.setUserData("USER_EMAIL_SHA256", Hashing.hash("SHA-256", email.orEmpty().trim().lowercase()))
    }

    suspend fun changePassword(currentPassword: String, newPassword: String) {
        send(
            "mutation UpdatePassword(\$currentPassword: String!, \$newPassword: String!) { response: " +
                "updatePassword(currentPassword: \$currentPassword, newPassword: \$newPassword) }",
            JSONObject().put("currentPassword", currentPassword).put("newPassword", newPassword),
        )
    }
}

/** Changes the account's e-mail address, given its password. */
@Suppress("UNUSED_PARAMETER")
fun ChangeEmailCoroutine(viewModel: AccountAuthViewModel, email: String?, password: String?, continuation: Any?): suspend CoroutineScope.() -> Unit =
    { viewModel.changeEmail(email, password) }

/** Sends the password reset request for [email], as the reset screen's own button does. */
@Suppress("UNUSED_PARAMETER")
fun ResetPasswordCoroutine(viewModel: ResetPasswordViewModel, email: String, continuation: Any?): suspend CoroutineScope.() -> Unit =
    { viewModel.onResetPasswordClick(email) }

/** The reset screen's e-mail field under the name its click handler reads. */
val ResetPasswordBinding.emailInput: TextInputEditText get() = text

/** The activity helper the account screen's forms are checked against. */
object DefaultActivityHelper

class NewPasswordBinding(
    val passwordLayout: TextInputLayout,
    val confirmPasswordLayout: TextInputLayout,
    val passwordInput: TextInputEditText,
    val confirmPasswordInput: TextInputEditText,
)

class CurrentPasswordBinding(val currentPasswordInput: TextInputEditText)

class ChangeEmailBinding(val emailInput: TextInputEditText, val passwordInput: TextInputEditText)

/** The account screen the form is shown in. */
val Fragment.accountFragment: AccountFragment
    get() = generateSequence(parentFragment) { it.parentFragment }.filterIsInstance<AccountFragment>().first()

/** A form's field: its layout (for errors) holding its input. */
private fun LinearLayout.field(hint: Int, type: Int): TextInputLayout = TextInputLayout(context).also { layout ->
    layout.hint = context.getString(hint)
    layout.addView(TextInputEditText(layout.context).apply { inputType = InputType.TYPE_CLASS_TEXT or type })
    addView(layout)
}

private val TextInputLayout.input: TextInputEditText get() = editText as TextInputEditText

/**
 * The form's body: [fields] then a save button and the result line, which shows the auth view
 * model's state (saved, or the service's refusal). [fields] adds the fields and gives the save action.
 */
private fun Fragment.form(title: CharSequence, fields: LinearLayout.() -> (() -> Unit)?): View {
    val viewModel = accountFragment.getAuthHost()!!.getAuthViewModel().apply { clear() }
    val result = TextView(requireContext())
    val save = Button(requireContext()).apply { setText(R.string.account_save) }
    val root = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        addView(TextView(context).apply { text = title })
        fields()?.let { action -> save.setOnClickListener { action() } }
        addView(save)
        addView(result)
    }
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.state.collect { state ->
                save.isEnabled = state !is ResetPasswordState.Loading
                result.text = when (state) {
                    is ResetPasswordState.Success -> getString(R.string.account_saved)
                    is ResetPasswordState.Error -> state.message ?: getString(R.string.pmc_error_default_message)
                    else -> ""
                }
            }
        }
    }
    return root
}

/** The password form: the current password, the new one twice. */
class PasswordFragment : BaseFragment() {
    var newPasswordBinding: NewPasswordBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ViewGroup).addView(form(getString(R.string.account_password)) {
            val password = InputType.TYPE_TEXT_VARIATION_PASSWORD
            accountFragment.currentPasswordBinding = CurrentPasswordBinding(field(R.string.account_current_password, password).input)
            val newPassword = field(R.string.account_new_password, password)
            val confirmPassword = field(R.string.account_confirm_password, password)
            newPasswordBinding = NewPasswordBinding(newPassword, confirmPassword, newPassword.input, confirmPassword.input)
            // The save button's click is DispatchingClickListener kind 2 (newPasswordBinding, the account screen).
            null
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        accountFragment.currentPasswordBinding = null
    }
}

/** The e-mail form: the new address, prefilled from the "Email" argument, and the password. */
class EmailResetFragment : BaseFragment() {
    var changeEmailBinding: ChangeEmailBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ViewGroup).addView(form(getString(R.string.account_email)) {
            val email = field(R.string.account_email, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS).input
            email.setText(arguments?.getString("Email"))
            changeEmailBinding = ChangeEmailBinding(email, field(R.string.account_current_password, InputType.TYPE_TEXT_VARIATION_PASSWORD).input)
            // The save button's click is DispatchingClickListener kind 3 (the account screen, changeEmailBinding).
            null
        })
    }
}

/** The personal-data form: the account's e-mail and its names, read from the service and saved to it. */
class AccountFormFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = accountFragment.getAuthHost()!!.getAuthViewModel()
        (view as ViewGroup).addView(form(arguments?.getString("Title") ?: getString(R.string.account_form_title)) {
            val email = TextView(context).also { addView(it) }
            val firstName = field(R.string.account_first_name, InputType.TYPE_TEXT_VARIATION_PERSON_NAME).input
            val lastName = field(R.string.account_last_name, InputType.TYPE_TEXT_VARIATION_PERSON_NAME).input
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.loadAccount()?.let {
                    email.text = it.optString("email")
                    firstName.setText(it.optString("firstName"))
                    lastName.setText(it.optString("lastName"))
                }
            }
            val save: () -> Unit = {
                viewModel.viewModelScope.launch { viewModel.saveAccount(firstName.text.toString(), lastName.text.toString()) }
            }
            save
        })
    }
}
