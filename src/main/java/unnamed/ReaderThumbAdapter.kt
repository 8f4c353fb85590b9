package unnamed

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load

/** The page thumbnails ([Page]s) under the reader; [ratio] is the page width over height. */
class ReaderThumbAdapter(
    val isTablet: Boolean,
    val context: Context,
    val callbacks: ReaderClickEvents,
) : ListAdapter<Any?, ReaderPageHolder>(PageDiff) {

    var ratio = DEFAULT_RATIO

    /** The page number shown for the thumbnail at [position]. */
    fun labelAt(position: Int): String = (getItem(position) as Page).pageNumber.toString()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReaderPageHolder {
        val height = parent.height.takeIf { it > 0 } ?: context.resources.displayMetrics.heightPixels / 8
        val view = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams((height * ratio).toInt(), height)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return ReaderPageHolder(view, callbacks)
    }

    override fun onBindViewHolder(holder: ReaderPageHolder, position: Int) {
        (holder.itemView as ImageView).load((getItem(position) as Page).url)
    }

    object PageDiff : DiffUtil.ItemCallback<Any?>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any) = (oldItem as Page).pageNumber == (newItem as Page).pageNumber
        override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
    }

    companion object {
        const val DEFAULT_RATIO = 0.75f
    }
}

/** A thumbnail; a tap opens its page. */
class ReaderPageHolder(view: View, val callbacks: ReaderClickEvents?) : RecyclerView.ViewHolder(view) {
    init {
        view.setOnClickListener(ViewClickHandler(19, this))
    }
}

/** Space around each thumbnail, from two dimension resources (none without them). */
class ReaderThumbDecoration(context: Context, verticalSpacing: Int = 0, horizontalSpacing: Int = 0) :
    RecyclerView.ItemDecoration() {
    private val vertical = if (verticalSpacing != 0) context.resources.getDimensionPixelSize(verticalSpacing) else 0
    private val horizontal = if (horizontalSpacing != 0) context.resources.getDimensionPixelSize(horizontalSpacing) else 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontal, vertical, horizontal, vertical)
    }
}

/**
 * The thumbnails' spacing: [spacing] around each one, and [edges] for the first and last ones of
 * the [layoutManager]'s list.
 */
class ReaderThumbSnapHelper(
    val layoutManager: LinearLayoutManager,
    val spacing: RecyclerView.ItemDecoration,
    val edges: RecyclerView.ItemDecoration,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == 0 || position == layoutManager.itemCount - 1) {
            edges.getItemOffsets(outRect, view, parent, state)
        } else {
            spacing.getItemOffsets(outRect, view, parent, state)
        }
    }
}
