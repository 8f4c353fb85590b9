/*
 * Declares only what the magazines load observer touches: a binding that may be null so the
 * observer can skip updates once views are gone, and the list adapter type.
 */
package unnamed

import androidx.recyclerview.widget.ListAdapter
import com.google.android.material.progressindicator.CircularProgressIndicator

/** The magazines screen as its load-state observer sees it: its views while they are shown, else null. */
interface MagazinesScreen {
    val binding: MagazinesBinding?
}

/** The magazines screen's view that shows a load under way. */
class MagazinesBinding(val progress: CircularProgressIndicator)

/** The magazines screen's list, filled with the loaded magazines. */
typealias MagazinesAdapter = ListAdapter<Any?, *>
