/*
 * Base for sign-in providers: subclasses supply the id, the validity check and the refresh, while
 * stored tokens are read from the shared account store.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A sign-in provider whose tokens are kept in the account store.
 */
abstract class TokenProviderBase(val accountInfoStorage: AccountAuthStore) {
    abstract val id: String

    abstract suspend fun isTokenValid(accountId: String, scopes: List<String>): Boolean

    abstract suspend fun refreshAccessToken(accountId: String, session: AccountSession?): AccountResult

    /** The stored access token of [provider], read off the main thread. */
    suspend fun loadStoredToken(provider: String): String? =
        withContext(Dispatchers.IO) { getStoredToken(provider) }

    /**
     * Null when the store holds no access token for the provider.
     */
    fun getStoredToken(provider: String): String? = accountInfoStorage.getAccessToken(provider)?.token

    fun parseAccount(token: String): AccountKey? = CommonUtils.parseAccessToken(token)
}
