package unnamed

import com.google.android.material.snackbar.Snackbar

// Material's snackbar under the name the merged click listener gives it.
typealias MessageBar = Snackbar

/** The action's dismissal; Snackbar keeps its dismiss event protected, so it is dismissed as the API allows. */
fun MessageBar.dispatchDismiss(@Suppress("UNUSED_PARAMETER") event: Int) = dismiss()
