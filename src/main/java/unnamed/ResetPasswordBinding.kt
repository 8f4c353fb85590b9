package unnamed

import android.view.View
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/** The views of layout pmc_reset_password_fragment that the reset-password screen keeps. */
class ResetPasswordBinding(
    val root: View,
    val button: MaterialButton,
    val text: TextInputEditText,
    val textLayout: TextInputLayout,
)
