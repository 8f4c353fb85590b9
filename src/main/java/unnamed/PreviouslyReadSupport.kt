/*
 * Supports drawing issue lists. IssueListAdapter leaves making and binding cells to an
 * IssueViewHolderFactory and lets ListAdapter compare items with IssueItemDiff.
 * SpacingItemDecoration pads cells from two DimensionSpacing pairs, and QueryRowMapper and
 * issueLastAccessMapper turn database rows into IssueItem entries. The mapper reads columns by
 * position, so it depends on the column order of the query it is used with.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

// The hub's list of the issues read last, and the query helpers the user lists read with.

/** How a list's cells are drawn; the hub uses the default cells. */
class IssueViewModelFactory private constructor() {
    companion object {
        /**
         * The private constructor leaves DEFAULT as the only instance.
         */
        val DEFAULT = IssueViewModelFactory()
    }
}

/** A list of issues drawn by [factory]; a tap goes to [listener]. */
class IssueListAdapter(
    private val factory: IssueViewHolderFactory,
    private val listener: IssueClickListener,
    val viewModelFactory: IssueViewModelFactory,
    val style: String,
) : ListAdapter<IssueItem, RecyclerView.ViewHolder>(IssueItemDiff) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = factory.create(parent)

    /**
     * The listener is passed on every bind, together with the item at that position in the current
     * list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        factory.bind(holder, getItem(position), listener)
}

/** A vertical and a horizontal size, read from dimension resources. */
class DimensionSpacing(context: Context, verticalRes: Int, horizontalRes: Int) {
    /**
     * getDimensionPixelSize rounds the dimension to whole pixels.
     */
    val vertical = context.resources.getDimensionPixelSize(verticalRes)
    val horizontal = context.resources.getDimensionPixelSize(horizontalRes)
}

/**
 * Spaces a list's cells: [itemOffset] around the list's ends, [itemSpacing] between cells, along
 * the orientation of [verticalLayoutManager].
 */
class SpacingItemDecoration(
    private val verticalLayoutManager: LinearLayoutManager,
    private val itemOffset: DimensionSpacing,
    private val itemSpacing: DimensionSpacing,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view with no adapter position gets -1. Such a view is never first, and counts as last
        // only when the state holds no items.
        val position = parent.getChildAdapterPosition(view)
        val first = position == 0
        // The count comes from the layout state, not directly from the adapter.
        val last = position == state.itemCount - 1
        if (verticalLayoutManager.orientation == RecyclerView.HORIZONTAL) {
            // Ends get the full offset and inner sides get half the spacing, so two neighbours
            // together leave the full spacing. With offset 16 and spacing 8, the first cell gets
            // 16 on the left and 4 on the right, and the gap between cells is 8.
            outRect.set(if (first) itemOffset.horizontal else itemSpacing.horizontal / 2, itemOffset.vertical,
                if (last) itemOffset.horizontal else itemSpacing.horizontal / 2, itemOffset.vertical)
        } else {
            // The vertical case does the same on top and bottom, and both sides get the horizontal
            // offset.
            outRect.set(itemOffset.horizontal, if (first) itemOffset.vertical else itemSpacing.vertical / 2,
                itemOffset.horizontal, if (last) itemOffset.vertical else itemSpacing.vertical / 2)
        }
    }
}

/** Reads a row of an Issue.sq list query; kind 0 is `select_favorites`, 1 `select_last_access`. */
class QueryRowMapper<T : Any>(private val mapper: Function<T>, private val queries: IssueQueries, private val kind: Int) : (SqlCursor) -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(cursor: SqlCursor): T = when (kind) {
        // Both kinds call the mapper on the row. Any other kind throws IllegalStateException at
        // the first row, not when the mapper is built.
        0, 1 -> (mapper as (SqlCursor) -> T)(cursor)
        else -> error("no row mapper $kind")
    }
}

/** Maps a row of `select_last_access` to a list entry named after its title and number. */
fun issueLastAccessMapper(cursor: SqlCursor) = IssueItem(
    title = cursor.getString(2).orEmpty(), color = null, identifier = cursor.getString(0), articleId = null, date = null,
    description = null, price = 0f, readable = true, isbn = null, short_description = null, offline = false,
    issueId = cursor.getString(0), url = cursor.getString(1), nbPages = cursor.getLong(16)?.toInt() ?: 0,
    number = cursor.getLong(4)?.toInt(), id = null, product_id = 0,
)
