package unnamed

/**
 * The account service's token renewal.
 */
interface TokenApi {
    /** Trades a refresh token for a new access token; throws when the service refuses it. */
    suspend fun refresh(refreshToken: String): RefreshedTokens
}

/** A renewed access token, the refresh token to keep and the scopes granted. */
class RefreshedTokens(val accessToken: AccountSession, val session: ParsedAccount?, val scopes: List<String>)
