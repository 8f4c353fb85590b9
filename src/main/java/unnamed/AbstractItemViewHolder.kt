/*
 * RecyclerView holder base where subclasses implement bind for an item and config, and item is a
 * mutable slot for a held value.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class AbstractItemViewHolder : RecyclerView.ViewHolder {
    var item: Any? = null

    constructor(view: View) : super(view)
    constructor(view: ViewGroup) : super(view)

    abstract fun bind(item: Any?, config: Any?)
}
