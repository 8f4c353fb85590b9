/*
 * A material bottom sheet whose only state is the listener activity, which stays null until its
 * owner assigns one.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet that proposes signing in; its login button (ViewClickHandler type 14) starts the
 * sign-in screen from [listener] and closes the sheet.
 */
class ProposeLoginDialog(context: Context) : BottomSheetDialog(context) {
    var listener: Activity? = null
}
