package unnamed

import android.view.View
import androidx.viewbinding.ViewBindings

/** Shrunk static helpers under one holder's name. */
object CommonFunctions {
    /** ViewBindings' child lookup, untyped: callers cast the view they expect. */
    fun findChildViewById(rootView: View, id: Int): View? = ViewBindings.findChildViewById(rootView, id)
}
