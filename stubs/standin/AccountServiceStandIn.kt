package standin

import android.util.Base64
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stands in for the account GraphQL service (sign-up, sign-in, e-mail check, token renewal,
 * logout), which cannot be reached. Added to the HTTP client the Apollo client is built on, it
 * answers the GraphQL requests sent to the service's URL, whatever that URL is. Accounts created
 * through it live in memory as long as the interceptor does. Tokens are unsigned JWTs carrying the
 * account id, the e-mail, the "pmc" scope and an expiry one hour ahead.
 *
 * Root fields answered (the result is read under the alias "response"):
 * - `signupUser(input: {email, password})`: a JwtResponse, or an error when the e-mail is taken;
 * - `signinUser(input: {email, password})`: a JwtResponse, or an error on a wrong password;
 * - `checkEmailAvailability(email)`: `{available, email}`;
 * - `refreshToken(token)`: a JwtResponse for a refresh token it issued, else an error;
 * - `logout`: true;
 * - `resetPassword(email)`: true for a known e-mail (no mail is sent), else an error;
 * - `sendMagicLink(email)`: true; for a known e-mail a sign-in link's token is kept in
 *   [magicLinks] (no mail is sent);
 * - `signinWithMagicLink(token)`: a JwtResponse with the e-mail, once per link token;
 * - `login(joinWith: {token, service})`: for a Facebook access token that FacebookLoginStandIn
 *   issued, a JwtResponse with the e-mail of the account of that Facebook user's e-mail (created
 *   when there is none, with a password no one knows); else an error;
 * - `newsletters`: the brands' newsletters (`{brand, newsletters: [{id, name, subscribed}]}`);
 * - `updateNewsletters(ids, subscribe)`: subscribes to or unsubscribes from those newsletters, true;
 * - the bookmark operations of AccountBookmarks, for the signed-in account;
 * - the settings operations of AccountSettings (personal data, e-mail, password), for the signed-in account.
 */
class AccountServiceStandIn : Interceptor {

    class Account(val id: String, var email: String, var password: String)

    private val accounts = LinkedHashMap<String, Account>()
    private val refreshTokens = LinkedHashMap<String, Account>()
    private val newsletters = listOf(
        "Magazine" to listOf("weekly" to "The week's stories", "issues" to "New issues"),
        "Travel" to listOf("travel" to "Travel ideas"),
    )
    private val subscribedNewsletters = LinkedHashSet<String>()
    private val bookmarks = AccountBookmarks()
    private val settings = AccountSettings(accounts)

    /** The tokens of the sign-in links it would have e-mailed, by token; each signs in once. */
    val magicLinks = LinkedHashMap<String, Account>()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val buffer = Buffer()
        request.body?.writeTo(buffer)
        val body = runCatching { JSONObject(buffer.readUtf8()) }.getOrNull()
        val answer = body?.let {
            bookmarks.answer(request.header("Authorization"), it.optString("query"), it.optJSONObject("variables") ?: JSONObject())
                ?.fold(::data) { error -> failure(error.message!!) }
        } ?: body?.let {
            synchronized(this) { settings.answer(request.header("Authorization"), it.optString("query"), it.optJSONObject("variables") ?: JSONObject()) }
                ?.fold(::data) { error -> failure(error.message!!) }
        } ?: body?.let { answer(it.optString("query"), it.optJSONObject("variables") ?: JSONObject()) }
            ?: failure("UNKNOWN_OPERATION")
        /**
         * chain.proceed is never called, so nothing is sent over the network, and every request
         * through this client gets this 200 answer whatever its URL.
         */
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(200)
            .message("OK")
            .body(answer.toString().toResponseBody("application/json".toMediaType()))
            .build()
    }

    @Synchronized
    private fun answer(query: String, variables: JSONObject): JSONObject {
        val input = variables.optJSONObject("input") ?: variables
        val email = input.optString("email").trim().lowercase()
        val password = input.optString("password")
        return when {
            "signupUser" in query -> {
                if (email.isEmpty() || password.isEmpty()) return failure("INVALID_INPUT")
                if (accounts.containsKey(email)) return failure("This e-mail address already has an account")
                val account = Account(UUID.randomUUID().toString(), email, password)
                accounts[email] = account
                data(tokens(account))
            }
            "signinUser" in query -> {
                val account = accounts[email]
                if (account == null || account.password != password) return failure("Wrong e-mail or password")
                data(tokens(account))
            }
            "login(joinWith" in query -> {
                val facebookEmail = FacebookLoginStandIn.users[variables.optString("token")]
                    ?: return failure("INVALID_FACEBOOK_TOKEN")
                val account = accounts.getOrPut(facebookEmail) { Account(UUID.randomUUID().toString(), facebookEmail, UUID.randomUUID().toString()) }
                data(tokens(account).put("email", account.email))
            }
            "signinWithMagicLink" in query -> {
                val account = magicLinks.remove(variables.optString("token")) ?: return failure("This sign-in link is no longer valid")
                data(tokens(account).put("email", account.email))
            }
            "checkEmailAvailability" in query ->
                data(JSONObject().put("available", !accounts.containsKey(email)).put("email", email))
            "refreshToken" in query -> {
                val account = refreshTokens.remove(variables.optString("token"))
                    ?: return failure("INVALID_REFRESH_TOKEN")
                data(tokens(account))
            }
            "logout" in query -> data(true)
            "sendMagicLink" in query -> {
                accounts[email]?.let { magicLinks[UUID.randomUUID().toString()] = it }
                data(true)
            }
            "updateNewsletters" in query -> {
                val ids = variables.getJSONArray("ids").let { list -> (0 until list.length()).map { list.getString(it) } }
                if (variables.optBoolean("subscribe")) subscribedNewsletters.addAll(ids) else subscribedNewsletters.removeAll(ids.toSet())
                data(true)
            }
            "newsletters" in query -> data(JSONArray(newsletters.map { (brand, letters) ->
                JSONObject().put("brand", brand).put("newsletters", JSONArray(letters.map { (id, name) ->
                    JSONObject().put("id", id).put("name", name).put("subscribed", id in subscribedNewsletters)
                }))
            }))
            "resetPassword" in query -> if (accounts.containsKey(email)) data(true) else failure("No account has this e-mail address")
            else -> failure("UNKNOWN_OPERATION")
        }
    }

    private fun tokens(account: Account): JSONObject {
        val refreshToken = UUID.randomUUID().toString()
        refreshTokens[refreshToken] = account
        return JSONObject()
            .put("__typename", "JwtResponse")
            .put("accessToken", jwt(account))
            .put("refreshToken", refreshToken)
            .put("userId", account.id)
    }

    private fun jwt(account: Account): String {
        val header = JSONObject().put("alg", "none").put("typ", "JWT")
        val payload = JSONObject()
            .put("sub", account.id)
            .put("email", account.email)
            .put("scope", "pmc")
            .put("exp", System.currentTimeMillis() / 1000 + 3600)
        return "${encode(header)}.${encode(payload)}.standin"
    }

    private fun encode(json: JSONObject): String =
        Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    private fun data(response: Any): JSONObject =
        JSONObject().put("data", JSONObject().put("response", response))

    private fun failure(code: String): JSONObject =
        JSONObject()
            .put("data", JSONObject().put("response", JSONObject.NULL))
            .put("errors", JSONArray().put(JSONObject().put("message", code)))
}
