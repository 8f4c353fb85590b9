/*
 * Styles and shows snackbars. The styler recolours a snackbar from the app's colour resources. The
 * presenter hands it to the activity when the activity is a snackbar host, and shows it directly
 * otherwise.
 */
package unnamed

import android.app.Activity
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.milibris.standalone.app.nationalgeographic.R

/** Gives a snackbar the brand's colours. */
object SnackbarStyler {
    fun applyStyle(snackbar: Snackbar) {
        // Colours are resolved against the snackbar's own context, so its theme and configuration
        // apply.
        val context = snackbar.context
        snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.primary))
        snackbar.setTextColor(ContextCompat.getColor(context, R.color.on_primary))
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.secondary))
    }
}

/** Shows a snackbar through the activity's snackbar host, above its menu bar; on its own elsewhere. */
object SnackbarPresenter {
    fun show(activity: Activity, snackbar: Snackbar) {
        (activity as? SnackbarHost)?.showSnackbar(snackbar, true) ?: snackbar.show()
    }
}
