/*
 * Declares what a folder screen is built from: an adapter backed by one untyped row list, a
 * controller owning the loading indicator and the content, header and empty views, and the
 * issue-id entry type.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A folder screen's list: its rows are [items], replaced whole when the folder's content arrives. */
abstract class FolderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The row count always equals this list's size, so the adapter has to be notified after the
     * list changes.
     */
    val items: MutableList<Any?> = mutableListOf()

    override fun getItemCount(): Int = items.size
}

/** A folder screen: its loading indicator and the views shown once the content is known. */
interface FolderScreenController {
    val views: FolderViews

    fun showLoading(loading: Boolean)
}

/** The views of a folder screen that its content shows or hides. */
interface FolderViews {
    fun contentView(): View

    fun headerView(): View

    fun emptyView(): View
}

/** An entry of a folder, known by its issue id. */
data class FolderEntry(val id: String)
