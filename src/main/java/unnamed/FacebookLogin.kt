package unnamed

import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.login.LoginManager

/**
 * The Facebook connector's login: Facebook gives an access token, which the account service then
 * joins to an account (MobileLoginWithFacebook).
 */
object FacebookLogin {
    /**
     * Asks Facebook for an access token: by default Facebook's own login (the SDK's LoginManager).
     * A start command or a test sets Facebook's login service stand-in
     * (standin.FacebookLoginStandIn) before the screen opens.
     */
    var client: (Fragment, FacebookCallback<com.facebook.login.LoginResult>) -> Unit = { fragment, callback ->
        val callbacks = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbacks, callback)
        LoginManager.getInstance().logIn(fragment.requireActivity(), callbacks, listOf("email", "public_profile"))
    }
}
