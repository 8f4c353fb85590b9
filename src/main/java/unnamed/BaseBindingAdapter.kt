/*
 * Base list adapter that builds each view holder with an inflater taken from the parent's context
 * and leaves the layout to subclasses.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseBindingAdapter : DiffListAdapter(VocabDiffCallback.DEFAULT) {
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return inflateBinding(layoutInflater, parent)
    }
    
    /**
     * Used for every view type, because viewType is not passed on.
     */
    abstract fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup): ItemViewHolder
}
