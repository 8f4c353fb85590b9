package unnamed

import com.google.android.material.snackbar.Snackbar

/** The action's dismissal; Snackbar keeps its dismiss event protected, so it is dismissed as the API allows. */
fun Snackbar.dispatchDismiss(@Suppress("UNUSED_PARAMETER") event: Int) = dismiss()
