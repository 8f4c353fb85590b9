/*
 * Adapts items into holders inflated from one layout resource, giving each holder the listener and
 * the isActivated function. On each bind, the holder's item is swapped, and the old and new items
 * are passed to onItemChanged.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ItemAdapter(
    val layoutRes: Int,
    listener: ItemClickListener,
    val isActivated: (Any) -> Any,
) : BaseBindingAdapter() {
    val listener: ItemListener = listener

    override fun inflateBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
    ): ItemViewHolder {
        val view = layoutInflater.inflate(layoutRes, parent, false)
        return ItemHolder(view, listener, isActivated)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // A holder that is not an ItemHolder throws ClassCastException here.
        holder as ItemHolder
        val newItem = this.getItem(position)
        val previousItem = holder.item
        holder.item = newItem
        holder.onItemChanged(previousItem, newItem)
    }
}
