/*
 * Lets fragments reach their hosting activity's snackbar display; the lookup returns null when the
 * activity is missing or is not such a host.
 */
package unnamed

import com.google.android.material.snackbar.Snackbar

/** A screen that shows snackbars for the fragments it hosts. */
interface SnackbarHost {
    /** Shows [snackbar], kept clear of the menu bar when [shouldShowMenuBar]. */
    fun showSnackbar(snackbar: Snackbar, shouldShowMenuBar: Boolean)

    /** Shows the string [messageId] in a snackbar. */
    fun showSnackbarById(messageId: Int)
}

/** The activity's snackbar host, where a fragment shows its messages; null in another activity. */
fun androidx.fragment.app.Fragment.messageDisplay(): SnackbarHost? = activity as? SnackbarHost

/**
 * A shorter name for showSnackbarById that takes a string resource id.
 */
fun SnackbarHost.showMessage(messageId: Int) = showSnackbarById(messageId)
