/*
 * Builds the favourites tab's issue list and handles its taps. FavoriteIssueMapper turns each
 * favourites query row into an IssueItem, and the adapter helpers feed observed lists to a
 * DiffListAdapter. Cell taps launch coroutines in the scope of the fragment that holds the tapped
 * view. openOrBuyIssue is where a tap ends: it opens the reader when the issue is readable or the
 * stored rights allow it, and otherwise navigates to the issue's page.
 */
package unnamed

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.ui.favorites.FavoritesFragment
import com.telsanex.bliss.ui.reader.ReaderActivity
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The favourites tab of issues: its rows, cells and the tap that opens an issue.

/** Maps a row of Issue.sq `select_favorites` to a list entry; a free issue is readable. */
object FavoriteIssueMapper {
    /**
     * Reads columns by position: 0 gives both identifier and issueId, 1 the url, 8 the title and 9
     * the number. Column 2 gives the date from its first ten characters, or null when those do not
     * parse. Columns 4 and 13 are readable and offline, true only when equal to 1. Column 14 gives
     * the page count, or 0 when null. Price is always 0.
     */
    val INSTANCE: (SqlCursor) -> IssueItem = { cursor ->
        IssueItem(
            title = cursor.getString(8).orEmpty(), color = null, identifier = cursor.getString(0), articleId = null,
            date = cursor.getString(2)?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() },
            description = null, price = 0f, readable = cursor.getLong(4) == 1L, isbn = null, short_description = null,
            offline = cursor.getLong(13) == 1L, issueId = cursor.getString(0), url = cursor.getString(1),
            nbPages = cursor.getLong(14)?.toInt() ?: 0, number = cursor.getLong(9)?.toInt(), id = null, product_id = 0,
        )
    }
}

/**
 * A user list of [layout] cells whose taps go to [callback]; the base adapter compares cells as
 * equal items, which is what [diffCallback]'s contents check does too.
 */
@Suppress("UNUSED_PARAMETER")
fun <T> ItemAdapter(layout: Int, callback: ItemClickListener, diffCallback: DiffUtil.ItemCallback<T>) =
    ItemAdapter(layout, callback) { it }

/** A cell action run with the tapped issue, in the scope of the list's fragment. */
fun ClickCallback(block: suspend (IssueItem) -> Unit) = ClickCallback<IssueItem> { view, _, issue ->
    LifecycleScopes.scopeOf(FragmentManager.findFragment(view!!)).launch { block(issue) }
}

/** Hands [adapter] each list it is given. */
fun AdapterHolder(adapter: DiffListAdapter): (List<Any>?) -> Unit = adapter::submitList

/** Observes a list screen's data, handing each list to [submit]. */
fun AdapterObserver(submit: (List<Any>?) -> Unit) = Observer<List<Any>?> { submit(it) }

/** A favourites cell's tap: the favourites screen opens or sells [issue]. */
@Suppress("UNUSED_PARAMETER")
fun FavoriteIssueClickCoroutine(issue: IssueItem, fragment: FavoriteMagFragment, unused: Any?): suspend CoroutineScope.() -> Unit = {
    (fragment.parentFragment as? FavoritesFragment)?.openOrBuyIssue(issue)
}

/**
 * Opens [issue] in the reader when it is free or the stored rights let the user read it, as the
 * issue page decides; else opens its page, where it is bought.
 */
suspend fun FavoritesFragment.openOrBuyIssue(issue: IssueItem) {
    // An issue without an identifier opens neither the reader nor its page.
    val id = issue.identifier ?: return
    val rights = DependencyProvider.get(requireContext()).rightDataSource
    // readable short-circuits, so the rights check runs only for issues that are not readable, and
    // it runs on the rights source's io dispatcher rather than the main thread.
    if (issue.readable || withContext(rights.dispatchers.io) { rights.checkRight(id) }) {
        // The reader gets the identifier under "id" and the title under "title".
        startActivity(Intent(requireContext(), ReaderActivity::class.java).putExtra("id", id).putExtra("title", issue.title))
    } else {
        // magazineId is the issue's identifier, and brandId is passed as an empty string.
        findNavController().navigate(R.id.navigation_mag, bundleOf("magazineId" to id, "brandId" to ""))
    }
}
