package standin

import java.util.Base64
import org.json.JSONObject

/**
 * Part of the account service stand-in (AccountServiceStandIn): the account settings of the
 * account whose access token the request's Authorization header carries.
 *
 * Root fields answered (under the alias "response"):
 * - `me`: the account's `{email, firstName, lastName}`;
 * - `updateProfile(input: {firstName, lastName})`: keeps them, answers as `me`;
 * - `updateEmail(email, password)`: moves the account to a free e-mail address, given its password;
 * - `updatePassword(currentPassword, newPassword)`: changes the password, given the current one, true.
 * Without a token it answers the error UNAUTHENTICATED.
 */
internal class AccountSettings(private val accounts: MutableMap<String, AccountServiceStandIn.Account>) {
    private val names = HashMap<String, Pair<String, String>>()

    /** The answer's "response" value for a settings [query], an error, or null for another query. */
    fun answer(authorization: String?, query: String, variables: JSONObject): Result<Any>? {
        val operation = listOf("updateProfile(", "updateEmail(", "updatePassword(", " me {").firstOrNull { it in query } ?: return null
        val id = authorization?.let { accountOf(it) }
        val account = accounts.values.firstOrNull { it.id == id } ?: return Result.failure(Exception("UNAUTHENTICATED"))
        when (operation) {
            "updateProfile(" -> variables.getJSONObject("input").let { names[account.id] = it.optString("firstName") to it.optString("lastName") }
            "updateEmail(" -> {
                val email = variables.optString("email").trim().lowercase()
                if (variables.optString("password") != account.password) return Result.failure(Exception("Wrong password"))
                if (email.isEmpty()) return Result.failure(Exception("INVALID_INPUT"))
                if (accounts[email] != null) return Result.failure(Exception("This e-mail address already has an account"))
                accounts.remove(account.email)
                account.email = email
                accounts[email] = account
            }
            "updatePassword(" -> {
                if (variables.optString("currentPassword") != account.password) return Result.failure(Exception("Wrong password"))
                account.password = variables.optString("newPassword").ifEmpty { return Result.failure(Exception("INVALID_INPUT")) }
                return Result.success(true)
            }
        }
        val (firstName, lastName) = names[account.id] ?: ("" to "")
        return Result.success(JSONObject().put("email", account.email).put("firstName", firstName).put("lastName", lastName))
    }

    /** The account id ("sub") of an unsigned access token. */
    private fun accountOf(token: String): String? = runCatching {
        JSONObject(String(Base64.getUrlDecoder().decode(token.removePrefix("Bearer ").split('.')[1]))).getString("sub")
    }.getOrNull()
}
