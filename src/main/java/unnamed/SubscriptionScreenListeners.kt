/*
 * Callbacks for the subscription screen. A state handler toggles a progress panel or closes the
 * screen with success. A login result callback runs one of two pending actions set on the
 * activity. A dialog listener starts sign-in through the screen's launcher. Both pending actions
 * are cleared on every login result, whichever one runs.
 */
package unnamed

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.subscription.ui.SubscriptionActivity

/**
 * The paywall screen's answer to its state: kind 0 gets the user's store subscriptions, and shows
 * the "refreshing" panel while one is held; kind 1 gets whether the user is subscribed, and closes
 * the screen with RESULT_OK once they are.
 */
class SubscriptionStateHandler(val activity: SubscriptionActivity, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (kind == 0) {
            // The value must be a list here; anything else throws a cast error.
            val subscriptions = value as List<*>
            activity.findViewById<View>(R.id.refreshSubscriptionInProgress).visibility =
                if (subscriptions.isEmpty()) View.GONE else View.VISIBLE
        } else if (value == true) {
            // A value of false or null leaves the screen open.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}

/** The sign-in screen's result: RESULT_OK runs the screen's onSubscribed, anything else onCancelled. */
class LoginResultCallback(val kind: Int, val activity: SubscriptionActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val callback = if (result.resultCode == Activity.RESULT_OK) activity.onSubscribed else activity.onCancelled
        // Both are cleared before the call, so each pair runs at most once, and a callback that
        // sets new ones keeps them.
        activity.onSubscribed = null
        activity.onCancelled = null
        callback?.invoke()
    }
}

/** "Continue" in the sign-in-again dialog: opens the sign-in screen for the paywall. */
class ReconnectClickListener(val kind: Int, val activity: SubscriptionActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The package and offer are empty, and the builder leaves them out anyway. accountHelper
        // must be an AppAccountHelper, or the cast below throws.
        val signupService = activity.signupServiceBuilder.buildLinkSignup(
            serviceReferenceStringId = activity.getString(R.string.pmc_sus_paywall_service),
            subscriptionsPackage = "",
            subscriptionsOffer = ""
        )
        (activity.accountHelper as AppAccountHelper).startLoginActivity(activity.activityLauncher, true, signupService)
    }
}
