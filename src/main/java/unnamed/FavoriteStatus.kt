/*
 * Describes what a favourite action came to and how the user learns it: added, removed, or refused
 * for lack of sign-in with the requested items kept. showSnackbar goes through the activity's
 * SnackbarHost when it is one, and otherwise shows the snackbar directly. LoginActionListener is
 * the sign-in button of the message shown for the refused case.
 */
package unnamed

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** What a favourite action came to. */
sealed class FavoriteActionStatus {
    /**
     * The item is now a favourite.
     */
    object Added : FavoriteActionStatus()
    /**
     * The item is no longer a favourite.
     */
    object Removed : FavoriteActionStatus()

    /** Not done, as no one is signed in: [bookmarks] are the items it was asked for. */
    class BookmarkList(val bookmarks: List<Any?>) : FavoriteActionStatus()
}

/** The kind of item a favourite action is on. */
enum class FavoriteType { Issue, Article }

/** What tells the user what a favourite action came to. */
interface FavoriteStatusHandler

/** Shows [snackbar] through the activity's snackbar host, kept clear of the menu bar when [constrainSnackbar]. */
fun BaseActivity.showSnackbar(snackbar: Snackbar, constrainSnackbar: Boolean) =
    (this as? SnackbarHost)?.showSnackbar(snackbar, constrainSnackbar) ?: snackbar.show()

/** The sign-in action of the "sign in to keep favourites" message: opens the sign-in screen. */
class LoginActionListener(
    private val handler: FavoriteActionHandler,
    private val activity: BaseActivity,
    private val status: FavoriteActionStatus,
) : View.OnClickListener {
    // accountHelper must be an AppAccountHelper, or the click throws ClassCastException; the
    // launch flag is passed as false.
    override fun onClick(view: View) {
        (handler.accountHelper as AppAccountHelper).launch(activity, false)
    }
}
