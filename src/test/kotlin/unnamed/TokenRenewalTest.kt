/*
 * Checks that TorviToClient renews an expired access token with its refresh token when it builds
 * an auth payload, and that storing an empty result clears both tokens. After a sign-up through
 * the Connect SDK, the stored access token is replaced by a locally built JWT that expired a
 * minute ago. buildAuthPayload must then return a different, valid token, which the store now
 * holds together with a new refresh token.
 */
package unnamed

import android.util.Base64
import com.telsanex.avengers.ui.main.MainActivityImpl
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.AccountServiceStandIn

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TokenRenewalTest {

    @Before
    fun accountService() {
        ConnectApiClient.httpClient = OkHttpClient.Builder().addInterceptor(AccountServiceStandIn()).build()
    }

    @Test
    fun anExpiredTokenIsRenewedWithItsRefreshTokenBeforeItIsSent() {
        Robolectric.buildActivity(MainActivityImpl::class.java).setup()
        val client = TorviToClient.instance!!
        val store = client.accountManager
        val service = (ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value
        runBlocking { service.signIn(store, "ann@example.org", "Secret123", signUp = true) }
        assertTrue((store.getAccessToken("pmc") as AccountKey).valid)

        val refreshToken = store.getRefreshToken("pmc")
        // exp is 60 seconds before now, in Unix seconds as JWT exp uses, so AccountKey must judge
        // it invalid.
        val expired = AccountKey(jwt(System.currentTimeMillis() / 1000 - 60))
        assertFalse(expired.valid)
        store.storeToken(AccountResult("pmc", expired, refreshToken))

        // The payload is a map whose jwt entry is the access token that would be sent.
        val renewed = (runBlocking { client.buildAuthPayload("pmc") } as Map<*, *>)["jwt"] as String
        assertNotEquals(expired.token, renewed)
        assertTrue(AccountKey(renewed).valid)
        assertEquals(renewed, store.getAccessToken("pmc")!!.token)
        // Renewal also stored a new refresh token.
        assertNotEquals(refreshToken!!.token, store.getRefreshToken("pmc")!!.token)

        // A result with neither token clears the provider's tokens, on the account too.
        store.storeToken(AccountResult("pmc", null, null))
        assertNull(store.getAccessToken("pmc"))
        assertNull(store.getRefreshToken("pmc"))
    }

    private fun jwt(expiry: Long): String {
        // URL-safe Base64 without padding or line breaks, the encoding used for JWT segments.
        fun part(json: JSONObject) = Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        // Header with alg none, a payload with scope pmc and the expiry, and a one-character
        // signature segment, joined by dots.
        return part(JSONObject().put("alg", "none")) + "." + part(JSONObject().put("scope", "pmc").put("exp", expiry)) + ".x"
    }
}
