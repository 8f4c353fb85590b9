/*
 * Defines the value objects a PMC client is configured with, and SessionStorage, which finds a
 * provider by casting each one to AbstractSessionTracker and matching its accountId.
 * SessionStorage merges every provider's apiClient flow into one and hands out tokens. It reuses
 * the stored token while it is valid, and otherwise refreshes it through the provider's token
 * provider and saves the result. NavigationController and ProfileWatcher both expose the account
 * store's eventsCollector. The objects at the end each wrap a single call: GlobalScope, blank-text
 * checks, hashing, HashMap building and the user agent.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge

// The PMC client's settings and the helpers TorviToClient uses.

/** The app's device as the PMC client describes it: the brand it reads. */
class DeviceInfo(val brand: String)

/** Whence the client reads the signed-in user: its [controller]. */
class UserSource(val controller: Any)

/**
 * The PMC client's settings: the providers it signs in with, the account store, the user source
 * and the device.
 */
class ClientConfig(
    val context: Context,
    val providers: List<ScopedComponent>,
    val store: AccountAuthStore,
    val userSource: UserSource,
    val device: DeviceInfo,
)

/** Tokens of the providers, by provider id. */
interface TokenProvider {
    fun getActiveToken(): String?

    suspend fun fetchToken(provider: String): String?

    suspend fun request(provider: String, sessions: List<*>): Any?
}

/** What identifies the client and the providers it offers. */
interface ClientIdentifier {
    fun getScope(): AnyFlow

    fun getId(): String

    fun isProviderEnabled(provider: String): Boolean

    fun getProviderValue(provider: String): String?
}

/** Where the client reads the signed-in user's state; the login flow's connectors are given it. */
class NavigationController(val store: AccountAuthStore) {
    /**
     * This is a getter, so each read goes back to the store's eventsCollector.
     */
    val userStates: Flow<Any?> get() = store.eventsCollector
}

/**
 * The providers by id: their tokens in the account store and, merged, their user states.
 */
class SessionStorage(private val providers: List<ScopedComponent>) {
    /**
     * Every provider must be an AbstractSessionTracker or the cast throws. If two providers share
     * an accountId, the first in the list wins.
     */
    private fun tracker(provider: String): AbstractSessionTracker? =
        providers.firstOrNull { (it as AbstractSessionTracker).accountId == provider } as AbstractSessionTracker?

    val apiClient: AnyFlow = merge(*providers.map { (it as AbstractSessionTracker).apiClient }.toTypedArray())

    /** The provider's access token, renewed first once it has expired. */
    suspend fun fetchToken(provider: String): String? = request(provider, emptyList<String>()) as String?

    /**
     * The provider's access token for the scopes in [sessions]: the stored one while it is valid
     * for them, else one renewed with the refresh token, which the store then keeps.
     */
    suspend fun request(provider: String, sessions: List<*>): Any? {
        // An unknown provider gives null.
        val preferences = tracker(provider)?.tokenController ?: return null
        // A provider without a token provider gets null, even when a token is stored for it.
        val tokenProvider = preferences.tokenProvider ?: return null
        // Only the String entries of sessions are checked as scopes; fetchToken passes an empty
        // list.
        if (tokenProvider.isTokenValid(provider, sessions.filterIsInstance<String>())) return tokenProvider.loadStoredToken(provider)
        val refreshToken = preferences.accountStore.getRefreshToken(provider) as AccountSession?
        val result = tokenProvider.refreshAccessToken(provider, refreshToken)
        // The renewed token is stored before it is returned. A result without a session returns
        // null.
        preferences.accountStore.storeToken(result)
        return result.session?.token
    }

    /** The PMC client id, from the first provider's settings. */
    fun getId(): String =
        (providers.firstOrNull() as AbstractSessionTracker?)?.config?.getString("pmc") ?: ""

    /**
     * A provider counts as enabled only when one with that accountId is in the list.
     */
    fun isProviderEnabled(provider: String): Boolean = tracker(provider) != null

    /**
     * Gives the stored refresh token's token, or null when the provider or any step along the way
     * is missing.
     */
    fun getProviderValue(provider: String): String? =
        tracker(provider)?.tokenController?.accountStore?.getRefreshToken(provider)?.token
}

/** What sign-ups started from the client are handled with: its settings, store and the client. */
class SignUpHandlerType(val config: ClientConfig, val store: AccountAuthStore, val client: TorviToClient)

/** The signed-in user's profile as it changes: the user states of the account store. */
@Suppress("UNUSED_PARAMETER")
fun ProfileWatcher(source: NavigationController, client: TorviToClient): Flow<Any?> = source.userStates

/** The account store of the client, where its sessions are read. */
val TorviToClient.accountManager: AccountAuthStore get() = store

/**
 * Coroutines in GlobalScope are tied to no lifecycle and run until they finish or the process
 * ends.
 */
object GlobalScopeHolder {
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun get(): CoroutineScope = GlobalScope
}

object TextChecks {
    /**
     * Null, empty and whitespace-only text all give false.
     */
    fun hasText(text: String?): Boolean = !text.isNullOrBlank()
}

object TextHasher {
    fun digest(algorithm: String, text: String): String = Hashing.hash(algorithm, text)
}

object MapFactory {
    /**
     * A later pair with an existing key overwrites the earlier one, because hashMapOf puts the
     * pairs in order.
     */
    fun build(vararg pairs: Pair<String, Any?>): Serializable = hashMapOf(*pairs)
}

object UserAgent {
    /** "<package>/<version> (Android <release>; <model>)". */
    fun of(context: Context): String {
        // When the package manager cannot find the package, or versionName is null, the version
        // part is empty and the text reads "<package>/ (Android ...".
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        return "${context.packageName}/${version ?: ""} (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
    }
}

/** The service a sign-up is made for, shown on the sign-in screen. */
class SignupService(val id: String, val title: String) : Serializable
