/*
 * Searches below rootView, never matching rootView itself, and returns null when no descendant has
 * the id.
 */
package unnamed

import android.view.View
import androidx.viewbinding.ViewBindings

/** The bindings' child lookup, untyped: callers cast the view they expect. */
object ViewFinder {
    fun findChildViewById(rootView: View, id: Int): View? = ViewBindings.findChildViewById(rootView, id)
}
