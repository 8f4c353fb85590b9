/*
 * Every login succeeds at once and the fragment is never used; onCancel and onError are never
 * called, though a real Facebook login may be cancelled or fail.
 */
package standin

import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookCallback
import com.facebook.login.LoginResult
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Stands in for Facebook's login service (the Facebook app or its web dialog), which cannot be
 * reached. Set as the app's Facebook login (unnamed.FacebookLogin.client), it answers each login
 * at once, as if the user [email] had accepted, with the SDK's own LoginResult carrying a new
 * access token. The tokens it issued are kept in [users], where the account service stand-in
 * finds whose they are (the real service asks Facebook's Graph API).
 */
class FacebookLoginStandIn(val email: String) : (Fragment, FacebookCallback<LoginResult>) -> Unit {

    private val userId = UUID.randomUUID().toString()

    override fun invoke(fragment: Fragment, callback: FacebookCallback<LoginResult>) {
        val permissions = setOf("email", "public_profile")
        val token = AccessToken(
            UUID.randomUUID().toString(), "standin", userId, permissions, null, null,
            AccessTokenSource.WEB_VIEW, Date(System.currentTimeMillis() + 3600_000), Date(), null,
        )
        users[token.token] = email
        callback.onSuccess(LoginResult(token, null, permissions, emptySet()))
    }

    companion object {
        /** The e-mail of the Facebook user each issued access token is for. */
        val users = ConcurrentHashMap<String, String>()
    }
}
