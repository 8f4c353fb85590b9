/*
 * A post-create step run as a plain function: it reads the account helper's state and the
 * activity's current sheet, and only then builds and shows the propose-login sheet.
 */
package unnamed

import com.telsanex.avengers.ui.main.MainActivityImpl

/**
 * The main screen's post-create step (kind 10): once the account is read, so no sign-in check is
 * pending, a signed-out user is offered to sign in with the propose-login sheet.
 */
class MainScreenLoginProposal(val kind: Int, val actions: PostCreateActionsImpl, val activity: MainActivityImpl) : () -> Unit {
    override fun invoke() {
        val accountHelper = actions.accountHelper
        // The isShowing check keeps a second sheet from opening on top of one already shown.
        if (accountHelper.isLoading() || accountHelper.isLoggedIn() || activity.proposeLoginDialog?.isShowing == true) return
        activity.proposeLoginDialog = ProposeLoginDialog(activity).apply {
            // The activity receives the sheet's events.
            listener = activity
            show()
        }
    }
}
