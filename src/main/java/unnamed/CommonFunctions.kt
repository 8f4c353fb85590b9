package unnamed

import android.view.View
import androidx.viewbinding.ViewBindings

/** Shrunk static helpers under one holder's name. */
object CommonFunctions {
    /** ViewBindings' child lookup, untyped: callers cast the view they expect. */
    fun findChildViewById(rootView: View, id: Int): View? = ViewBindings.findChildViewById(rootView, id)

    /** SQLDelight's Query factory for a statement without parameters. */
    fun <T : Any> createQuery(identifier: Int, queryKeys: Array<String>, driver: SqlDriver, fileName: String,
                              label: String, query: String, mapper: (SqlCursor) -> T) =
        app.cash.sqldelight.Query(identifier, queryKeys, driver, fileName, label, query, mapper)
}
