/*
 * Manages tokens only for the account whose id equals the fixed provider id, and rejects any other
 * account id or returns it with no token. Validity is answered from an in-memory scope cache when
 * it can be, and otherwise by parsing the stored token. A successful refresh through the token API
 * updates that cache.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

class PmcAccountProvider(
    accountInfoStorage: AccountAuthStore,
    private val tokenApi: TokenApi,

) : TokenProviderBase(accountInfoStorage) {
    private val providerId = "pmc"
    override val id: String get() = providerId

    // Scopes granted with the last refreshed access token
    private val scopeCache = MutableStateFlow<List<String>>(emptyList())


    override suspend fun isTokenValid(accountId: String, scopes: List<String>): Boolean {
        if (providerId != accountId) return false
        // An empty cache never counts as valid, even for an empty scope request, so the stored
        // token is checked instead.
        if (scopeCache.value.isNotEmpty() && scopeCache.value.containsAll(scopes)) return true
        return loadStoredToken(providerId)?.let {
            parseAccount(it)?.valid
        } ?: false
    }

    override suspend fun refreshAccessToken(accountId: String, session: AccountSession?): AccountResult {
        if (accountId != providerId) return AccountResult(accountId, null, session)

        // A null or empty key ends the refresh with no token but keeps the given session, while a
        // failed API call logs and drops both.
        val key = (session as AccountKey?)?.key
        if (key.isNullOrEmpty()) return AccountResult(accountId, null, session)
        return runCatching {
            return@runCatching tokenApi.refresh(key)
        }.fold(
            onSuccess = {
                scopeCache.value = it.scopes
                return@fold AccountResult(accountId, it.accessToken, it.session)
            },
            onFailure = {
                Logger.error("obtain new access token error")
                return@fold AccountResult(accountId, null, null)
            }
        )
    }

    fun getScopes(): List<String> {
        return getStoredToken(providerId)?.let {
            parseAccount(it)
        }?.scopes ?: emptyList()
    }
}
