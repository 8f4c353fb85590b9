/*
 * Turns on the up arrow in an activity's action bar; activities without AppCompat or without an
 * action bar are left as they are.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

/** Gives the PMC account screens their toolbar: the host's action bar with an up arrow. */
object ToolbarStyleUpdater {
    fun updateStyle(activity: FragmentActivity) {
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}

/** The toolbar styling the PMC account screens apply when they resume. */
val toolbarStyleUpdater = ToolbarStyleUpdater
