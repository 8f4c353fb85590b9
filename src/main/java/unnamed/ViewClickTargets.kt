/*
 * Declares the targets of the shared click handler: refreshable screens, check-box rows, list
 * entries with their listener, and a base view holder. The holder carries the bound item and the
 * listener so that click code can read them.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

// Targets of the shared click handler (ViewClickHandler) that the list and settings rows use.

/** A screen whose content reloads when its retry control is clicked. */
interface RefreshableFragment {
    fun refresh()
}

/** A row holding a check box: clicking the row toggles [checkBox]. */
class CheckBoxRowBinding(@JvmField val rootView: View, @JvmField val checkBox: View) : ViewBinding {
    override fun getRoot(): View = rootView
}

/** An entry of a list whose cells report their clicks to an [ItemListener]. */
interface ListEntry

/** Told when a list cell is clicked, with the cell's view and its entry. */
interface ItemListener {
    fun onEntryClick(view: View, entry: ListEntry)
}

/** A list cell: its bound [item] (null until bound) and the [listener] its clicks go to. */
abstract class ItemViewHolder(view: View, val listener: ItemListener?) : RecyclerView.ViewHolder(view) {
    /**
     * Set when a cell is bound; readers must allow for null and for any type.
     */
    var item: Any? = null
}
