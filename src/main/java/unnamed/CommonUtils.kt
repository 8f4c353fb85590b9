package unnamed

import com.auth0.android.jwt.JWT

/**
 * Reads the tokens AccountManager keeps for an account.
 */
object CommonUtils {
    /** An access token must be a JWT; anything else, or nothing, gives null. */
    fun parseAccessToken(text: String?): AccountKey? =
        text?.takeIf { runCatching { JWT(it) }.isSuccess }?.let { AccountKey(it) }

    /** A refresh token is kept as it is; a missing one is stored as "" and gives null. */
    fun parseRefreshToken(text: String?): ParsedAccount? =
        text?.takeIf { it.isNotEmpty() }?.let { AccountKey(it) }
}
