/*
 * Holds the sign-in screens' pieces that a state collector reaches into: the e-mail form's
 * bindings and step flipper, a one-field form, and the dialogs opened over the activity. Bindings
 * are nullable, so code must check them while a view is absent. The step controller, the
 * coordinator and the dialog callback each do nothing when their target is missing or the kind
 * does not match. A message dialog clears itself from the coordinator through its callback when
 * dismissed, which frees that slot for the next one.
 */
package unnamed

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.milibris.standalone.app.nationalgeographic.R
import com.torvito.android.v4.ui.view.ReversableViewFlipper

// The sign-in screens as the merged collector (kinds 5 to 11) drives them from their states.

/** The e-mail form: its steps in a flipper (1 e-mail, 2 password, 3 sign-up), each with its fields. */
class EmailAuthFragment : Fragment() {
    val flowController = StepFlowController()
    var screenBinding: ScreenBinding? = null
    var loginBinding: LoginFormBinding? = null
    var passwordBinding: PasswordFormBinding? = null
    var signupBinding: SignupFormBinding? = null
    /**
     * Starts false, and only the companion's setAlternateMode can change it.
     */
    var alternateMode = false
        private set

    companion object {
        fun setAlternateMode(fragment: EmailAuthFragment, on: Boolean) {
            fragment.alternateMode = on
        }
    }
}

/** Moves the e-mail form to its next step. */
class StepFlowController {
    /**
     * Null until a flipper is attached; until then next() does nothing.
     */
    var binding: FlipperBinding? = null

    fun next() {
        // Moves forward one child, for example from the e-mail step to the password step.
        binding?.flipper?.showNext()
    }
}

class FlipperBinding(val flipper: ReversableViewFlipper?)

class ScreenBinding(val root: View?)

class LoginFormBinding(val emailLayout: TextInputLayout?, val passwordLayout: TextInputLayout?)

class PasswordFormBinding(val passwordLayout: TextInputLayout?)

class SignupFormBinding(val primaryLayout: TextInputLayout?, val secondaryLayout: TextInputLayout?)

/** A one-field form (fragment or dialog) whose error shows under its field. */
class InputDialogBinding(val inputLayout: TextInputLayout?)

class SingleFieldFragment : Fragment() {
    var binding: InputDialogBinding? = null
}

class InputDialogController(val activity: Activity, val binding: InputDialogBinding?)

/** The activity that holds the sign-in flow's state. */
interface OrchestratorHost {
    fun state(): Any?
}

/** Opens the sign-in flow's dialogs over [activity], one of each kind at a time. */
class DialogCoordinator(val activity: Activity) {
    /**
     * Each slot holds the open dialog of that kind, or null when none is open.
     */
    var emailDialog: EmailActionDialog? = null
    var messageDialog: MessageDialog? = null
}

enum class EmailActionKind { ResetPassword, MagicLink }

/** Asks for the e-mail address to send a password reset or a sign-in link to. */
class EmailActionDialog(private val activity: Activity, private val kind: EmailActionKind, @Suppress("UNUSED_PARAMETER") coordinator: DialogCoordinator) {
    var dialog: AlertDialog? = null
        private set

    fun show() {
        // ResetPassword gets the reset title; every other kind, here MagicLink, gets the
        // sign-in-link title.
        val title = if (kind == EmailActionKind.ResetPassword) R.string.pmc_reset_password_title else R.string.pmc_magic_link_title
        // Only a cancel button is set, and the shown dialog is stored in dialog, which stays null
        // until show runs.
        dialog = androidx.appcompat.app.AlertDialog.Builder(activity).setTitle(title).setView(TextInputLayout(activity)).setNegativeButton(android.R.string.cancel, null).show()
    }
}

/** Shows [message]; [callback] runs once it is closed. */
class MessageDialog(private val activity: Activity, private val message: String, private val callback: () -> Unit) {
    fun show() {
        // The callback runs on any dismissal, whether by OK, back or a tap outside.
        androidx.appcompat.app.AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).setOnDismissListener { callback() }.show()
    }
}

/** The message dialog's end (kind 26): the coordinator forgets it. */
class DialogCallback(private val kind: Int, private val target: Any?) : () -> Unit {
    override fun invoke() {
        // Any other kind does nothing; for kind 26 the target must be a DialogCoordinator, or the
        // cast throws.
        if (kind == 26) (target as DialogCoordinator).messageDialog = null
    }
}
