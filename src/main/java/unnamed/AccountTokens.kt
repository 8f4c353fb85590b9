/*
 * Wraps raw token strings and, when they parse as JWTs, reads their expiry and scope claims;
 * AccountResult and TokenPair carry these tokens per provider.
 */
package unnamed

import com.auth0.android.jwt.JWT

/**
 * A token kept for an account in AccountManager: its raw text.
 */
interface ParsedAccount {
    val token: String
}

/**
 * A token a session is opened or renewed with.
 */
interface AccountSession : ParsedAccount

/**
 * A token read from its text. [key] is the text sent back to the token service; when the text is
 * a JWT, its expiry and scopes are read from it.
 */
class AccountKey(override val token: String) : AccountSession {
    /**
     * Parsed once at construction; text that is not a JWT leaves this null, so valid is false and
     * scopes is empty.
     */
    private val jwt: JWT? = runCatching { JWT(token) }.getOrNull()

    /**
     * Always the same text as token.
     */
    val key: String get() = token

    /** A JWT that has not expired. */
    val valid: Boolean get() = jwt != null && !jwt.isExpired(0)

    /** The space-separated "scope" claim. */
    val scopes: List<String>
        get() = jwt?.getClaim("scope")?.asString()?.split(" ")?.filter { it.isNotEmpty() } ?: emptyList()
}

/** The access token of a provider with its refresh token. */
class TokenPair(val accessToken: AccountSession, val refreshToken: ParsedAccount?)

/**
 * Tokens a provider hands back: both null means the account's tokens are dropped.
 */
class AccountResult(val provider: String, val session: AccountSession?, val parsedAccount: ParsedAccount?)
