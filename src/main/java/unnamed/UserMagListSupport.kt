/*
 * Holds the shared parts of the user's issue lists. These are the list screen's view binding, an
 * item decoration that spaces cells evenly, and a base fragment. The base fragment maps each
 * list's empty message and tracked screen onto UserMagListFragment's own properties.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.recyclerviewtoolbox.RecyclerEmptyView

/** View binding of layout fragment_user_mag_list, shared by the user's issue lists. */
class FragmentUserMagListBinding(
    private val rootView: FrameLayout,
    val emptyState: EmptyStateBinding,
    val list: RecyclerEmptyView,
    val swipeToRefresh: SwipeRefreshLayout
) : ViewBinding {
    /**
     * A second name for list; both return the same view.
     */
    val recycler: RecyclerEmptyView
        get() = list

    override fun getRoot(): FrameLayout = rootView
}

/**
 * Spaces the cells of a user list evenly: half the small spacing on each side of every cell, so
 * neighbours are one spacing apart.
 */
class AutoFillSpaceItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Rounded down: a spacing of 9 px gives 4 px on each side, so neighbours end up 8 px apart and
     * the outer edges get 4 px.
     */
    private val halfSpacing = context.resources.getDimensionPixelSize(R.dimen.spacing_small) / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing)
    }
}

/**
 * The user's issue lists as the screens name their base: each gives its empty message as
 * [emptyMessageRes] and its tracked screen as [screenInfo] or [screenTracker].
 */
abstract class BaseListFragment : UserMagListFragment() {
    abstract val emptyMessageRes: Int

    override val emptyMessageId: Int
        get() = emptyMessageRes

    /**
     * screenInfo and screenTracker both delegate to pageContainer, so setting either one replaces
     * what the other returns.
     */
    var screenInfo: PageContainer? by this::pageContainer

    var screenTracker: PageContainer? by this::pageContainer
}
