/*
 * Keeps a RecyclerEmptyView's list and its empty view in step with the adapter's item count. Once
 * registered on the adapter, each full change, insert or removal recomputes which of the two is
 * shown. updateEmptyState can also be called directly to set the first state before any change
 * arrives.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telsanex.recyclerviewtoolbox.RecyclerEmptyView

/**
 * Watches the list's adapter: while it has no items the list's empty view shows in the list's
 * place, otherwise the list shows and the empty view is hidden.
 */
class EmptyStateObserver(private val list: RecyclerEmptyView) : RecyclerView.AdapterDataObserver() {

    fun updateEmptyState() {
        // Without an empty view, nothing is changed, not even the list's own visibility.
        val emptyView = list.emptyView ?: return
        // No adapter counts as zero items, so the empty view shows.
        val empty = (list.adapter?.itemCount ?: 0) == 0
        // Exactly one of the two is visible. GONE rather than INVISIBLE means the hidden one takes
        // no space.
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
        list.visibility = if (empty) View.GONE else View.VISIBLE
    }

    override fun onChanged() = updateEmptyState()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyState()

    /**
     * Item changes and moves leave the count as it was, so they are not watched.
     */
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyState()
}
