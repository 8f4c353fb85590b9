/*
 * Three callbacks the main screen registers, each built with the kind number it was created for:
 * the sign-in result is ignored, the permission answer is only logged, and layout changes keep the
 * navigation host's bottom margin equal to the bottom bar's height.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.milibris.standalone.app.nationalgeographic.R
import timber.log.Timber

/**
 * The main screen's sign-in result (kind 10): nothing to do here, the account store publishes the
 * new user state itself.
 */
class SignInResultCallback(val kind: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {}
}

/** The answer to the permission asked through [actions]' launcher (kind 29); it is only logged. */
class PermissionResultLogger(val kind: Int, val actions: PostCreateActionsImpl) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean) {
        Timber.d("Permission granted: %s", result)
    }
}

/**
 * The main screen's container layout listener (kind 2): the navigation host's bottom margin
 * follows the bottom bar, so the bar never covers the screen's content.
 */
class BottomBarMarginListener(val kind: Int, val activity: Activity) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        val navView = activity.findViewById<View>(R.id.nav_view)
        val navHost = activity.findViewById<View>(R.id.nav_host_fragment)
        // Example: a visible bar 56 px tall gives a margin of 56; an invisible or gone bar gives
        // 0.
        val margin = if (navView.visibility == View.VISIBLE) navView.height else 0
        // The cast throws if the host's parent gives layout params without margins.
        val params = navHost.layoutParams as ViewGroup.MarginLayoutParams
        // Reassigning layoutParams requests a new layout, so it happens only when the margin
        // really changes; doing it on every callback would trigger layout passes without end.
        if (params.bottomMargin != margin) {
            params.bottomMargin = margin
            navHost.layoutParams = params
        }
    }
}
