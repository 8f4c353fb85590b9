/*
 * Defines the values a sign-in screen reacts to: states that wrap an action, a step result or a
 * reset, and the actions those states carry.
 */
package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

/** A sign-in screen's state, as its view model publishes it (the merged collector's kinds 5 to 11). */
interface ViewState

/** The screen is asked to do [action]. */
class ActionState(val action: Any?) : ViewState

/** A step ended: [success] is null when unknown. */
class ResultState(val success: Boolean?) : ViewState

/** Back to no pending action. */
class ResetState private constructor() : ViewState {
    companion object {
        @JvmField val INSTANCE = ResetState()
    }
}

/** The actions a sign-in screen is asked to do without arguments. */
enum class SimpleUiAction {
    ALTERNATE_MODE_OFF,
    ALTERNATE_MODE_ON,
    RESET_PASSWORD,
    MAGIC_LINK,
}

/** Move the flow to its next step. */
object NextStepAction

/** Show [message] in a dialog. */
class MessageAction(val message: String)

/**
 * The short duration is fixed, and the snackbar has no action button.
 */
object UiAction {
    /** Shows [message] over [view] for a short while. */
    fun showSnackbar(@Suppress("UNUSED_PARAMETER") fragment: Fragment, view: View, message: String) =
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
}
