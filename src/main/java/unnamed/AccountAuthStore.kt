/*
 * Keeps the signed-in user's profile data and per-provider tokens on the first Android account of
 * the configured type, reading and writing them through AccountManager. Construction moves a
 * stored plain email to its SHA-256 hash and then launches an init task. getOrLoadTokens reads
 * tokens into tokenCache on first use. storeToken writes new tokens, or clears known ones when it
 * receives neither token. getUserState turns the stored profile into one of several user kinds, or
 * NoUser when no account exists.
 */
package unnamed

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class AccountAuthStore(val accountManager: AccountManager,
                       val config: AccountConfig,
                       val scope: CoroutineScope) : AccountStore {
    /**
     * A replay of one keeps the latest event for collectors that subscribe later.
     */
    val events: MutableSharedFlow<Any?> = MutableSharedFlow(1)
    val eventsCollector: EventsCollector

    /**
     * This block runs before tokenCache is initialised, because Kotlin runs property initialisers
     * and init blocks in declaration order.
     */
    init {
        eventsCollector = EventsCollector(events)
        // migrate user email
        getUserData("USER_EMAIL")?.let { email ->
            setUserData("USER_EMAIL_SHA256", Hashing.hash("SHA-256", email))
            // The email is copied to USER_PMS_EMAIL only when a password is stored.
            val password: String? = getUserData("USER_PMS_PASSWORD")
            password?.let { setUserData("USER_PMS_EMAIL", email) }
            // A null value clears the key, so on later starts the let block is skipped and the
            // migration does not repeat.
            setUserData("USER_EMAIL", null)
        }
        scope.launch(block = AccountStoreInitTask(this))
    }

    val tokenCache: LinkedHashMap<String, TokenPair> = LinkedHashMap()

    /**
     * This is queried on each access. With no account, getUserData returns null and setUserData
     * does nothing. With several accounts, only the first is used.
     */
    val account: Account?
        get() = accountManager.getAccountsByType(config.accountType).firstOrNull()

    fun getUserData(extraKey: String): String? {
        return account?.let { accountManager.getUserData(it, extraKey) }
    }

    fun setUserData(extraKey: String, value: String?) {
        account?.let { accountManager.setUserData(it, extraKey, value) }
    }

    @Synchronized
    fun getOrLoadTokens(provider: String,
                        cache: LinkedHashMap<String, TokenPair>): TokenPair? {
        var tokenPair: TokenPair? = null
        // A key in tokenCache always maps to a non-null pair, because only non-null pairs are put
        // into it.
        if (cache.containsKey(provider)) {
            tokenPair = cache[provider]
        } else {
            this.account?.let { current ->
                val session: AccountKey? = CommonUtils.parseAccessToken(accountManager.peekAuthToken(current, provider))
                // When the peeked access token is missing or fails to parse, nothing is cached, so
                // the next call asks AccountManager again.
                session?.let {
                    // The refresh token is stored under accessTokenKey(provider), for example
                    // "google_access" for "google", and may be null.
                    val oldRefreshToken: ParsedAccount? = this.account?.let { refreshed ->
                        CommonUtils.parseRefreshToken(accountManager.peekAuthToken(refreshed, accessTokenKey(provider)))
                    }
                    tokenPair = TokenPair(session, oldRefreshToken)
                    tokenPair?.let { cache[provider] = it }
                }
            }
        }
        return tokenPair
    }

    fun getAccessToken(provider: String): AccountSession? {
        return getOrLoadTokens(provider, tokenCache)?.let { it.accessToken }
    }

    fun getRefreshToken(provider: String): ParsedAccount? {
        return getOrLoadTokens(provider, tokenCache)?.let { it.refreshToken }
    }

    fun storeToken(token: AccountResult) {
        // Without an account nothing is stored, not even in tokenCache.
        if (accountManager.getAccountsByType(config.accountType).isEmpty()) {
            return
        }
        val provider: String = token.provider
        val newAccessToken: AccountSession? = token.session
        val newRefreshToken: ParsedAccount? = token.parsedAccount
        // A refresh token given without an access token changes nothing.
        if (newAccessToken != null || newRefreshToken != null) {
            if (newAccessToken != null) {
                tokenCache.put(provider, TokenPair(newAccessToken, newRefreshToken))
                // A missing refresh token is saved as an empty string.
                val refreshToken: String = newRefreshToken?.let { it.token } ?: ""
                // This throws ClassCastException if the session is not an AccountKey.
                val accessToken = newAccessToken as AccountKey
                account?.let { current ->
                    accountManager.setAuthToken(current, provider, accessToken.token)
                    accountManager.setAuthToken(current, accessTokenKey(provider), refreshToken)
                }
            }
        } else {
            // When neither token is given and a token is known, this is handled as a sign-out. The
            // getters may first load tokens from AccountManager into the cache, and the remove at
            // the end drops them again.
            if (getRefreshToken(provider) != null || getAccessToken(provider) != null) {
                scope.launch(block = UserStateRefreshTask(this, false, true))
                val oldAccessToken: AccountSession? = getAccessToken(provider)
                oldAccessToken?.let {
                    accountManager.invalidateAuthToken(config.accountType, (oldAccessToken as AccountKey).token)
                }
                val oldRefreshToken: ParsedAccount? = getRefreshToken(provider)
                oldRefreshToken?.let {
                    accountManager.invalidateAuthToken(config.accountType, oldRefreshToken.token)
                }
                tokenCache.remove(provider)
            }
        }
    }

    /**
     * If an account already exists, each map entry overwrites its user data key. Otherwise a new
     * account named by user.id is created with no password.
     */
    fun setUserLoginInfo(user: ProductId) {
        val accountType: String = config.accountType
        if (accountManager.getAccountsByType(accountType).isNotEmpty()) {
            for ((key, value) in user.toMap().entries) {
                setUserData(key, value)
            }
        } else {
            try {
                val account = Account(user.id, config.accountType)
                val loginData = Bundle(0)
                // Empty entries are left out: the host's AccountManager refuses null values.
                for ((key, value) in user.toMap().entries) {
                    if (value != null) loginData.putString(key, value)
                }
                accountManager.addAccountExplicitly(account, null, loginData)
            } catch (se: SecurityException) {
                // The SecurityException is reported, not rethrown, so no account is created.
                ErrorReporter.report("setUserLoginInfo")
            }
        }
    }

    fun getUserState(includeContextInfo: Boolean, includeContacts: Boolean): UserState {
        return account?.let {
            // A missing USER_ID becomes an empty string. USER_PMS_PROFILE counts as true only for
            // the text "true", ignoring case.
            val identifier: String = getUserData("USER_ID") ?: ""
            val firstName: String? = getUserData("USER_FIRST_NAME")
            val nickname: String? = getUserData("USER_NICKNAME")
            val name: String? = getUserData("USER_NAME")
            val avatarUrl: String? = getUserData("USER_AVATAR")
            val type: String? = getUserData("AUTH_TYPE")
            val webId: String? = getUserData("USER_WEB_ID")
            val hasPmsProfile: Boolean = getUserData("USER_PMS_PROFILE")?.toBoolean() ?: false
            val emailSha256: String? = getUserData("USER_EMAIL_SHA256")
            ProductId(identifier, emailSha256, firstName, nickname, name, avatarUrl, type, webId, hasPmsProfile)
        }?.let {
            // includeContacts takes precedence, so (true, true) gives FullUser.
            when {
                includeContacts -> FullUser(it)
                includeContextInfo -> PartialUser(it)
                else -> BasicUser(it)
            }
        } ?: NoUser
    }

    companion object {
        /**
         * getOrLoadTokens and storeToken use this as the key for the refresh token.
         */
        fun accessTokenKey(provider: String): String {
            return "${provider}_access"
        }
    }
}
