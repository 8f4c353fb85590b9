/*
 * Shows a snackbar on the hosting activity to report the outcome of a favorite action. Added and
 * Removed get a long confirmation message. BookmarkList gets a short login-required message with a
 * login action, and that message is shown with constrainSnackbar set to false instead of true.
 */
package unnamed

import android.app.Activity
import com.milibris.standalone.app.nationalgeographic.R
import com.google.android.material.snackbar.Snackbar

class FavoriteActionHandler(
    context: Activity,
    val accountHelper: AccountHelper,
    val signupServiceBuilder: SignupServiceBuilder
) : FavoriteStatusHandler {

    /**
     * The cast runs when the handler is constructed, so passing an Activity that is not a
     * BaseActivity throws ClassCastException right away.
     */
    val activity = context as BaseActivity

    fun showFavoriteStatus(favoriteActionStatus: FavoriteActionStatus, type: FavoriteType) {
        when (favoriteActionStatus) {
            FavoriteActionStatus.Added -> activity.showSnackbar(
                Snackbar.make(activity.findViewById(android.R.id.content), R.string.snack_fav_on, Snackbar.LENGTH_LONG),
                constrainSnackbar = true
            )
            FavoriteActionStatus.Removed -> activity.showSnackbar(
                Snackbar.make(activity.findViewById(android.R.id.content), R.string.snack_fav_off, Snackbar.LENGTH_LONG),
                constrainSnackbar = true
            )
            is FavoriteActionStatus.BookmarkList -> activity.showSnackbar(
                Snackbar.make(activity.findViewById(android.R.id.content), R.string.snack_login_required, Snackbar.LENGTH_SHORT).apply {
                    // The listener receives this handler, the activity and the BookmarkList status
                    // that triggered the snackbar, so the login action can reach all three.
                    setAction(R.string.snack_action_login, LoginActionListener(this@FavoriteActionHandler, activity, favoriteActionStatus))
                },
                constrainSnackbar = false
            )
        }
    }
}
