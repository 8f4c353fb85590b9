/*
 * Wraps a provider's access to AccountAuthStore in small objects: UserData reads and writes keyed
 * user data, and SessionPreferences bundles it with the settings and an optional token provider.
 * UserSession and SessionPurchase describe the signed-in account. InitBlock and TaskBlock build
 * the coroutine bodies a tracker runs: the first follows its apiClient states and keeps
 * clientSession in step, and the second records the daily check in the user data.
 * DispatcherProvider and ScopeFactory both use Dispatchers.IO.
 */
package unnamed

import android.os.Bundle
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow

// The sign-in providers' sessions as AbstractSessionTracker and TorviToClient use them.

/** A flow of user states, as the account store publishes them. */
typealias AnyFlow = Flow<Any?>

/** A sign-in provider the PMC client holds. */
interface ScopedComponent

/** The user data kept on the system account, read and written by key. */
class UserData(val store: AccountAuthStore) {
    fun read(key: String): String? = store.getUserData(key)

    fun write(key: String, value: String?) = store.setUserData(key, value)
}

/**
 * What a provider is given: the client's settings ("pmc" is the PMC client id), the account
 * store and, for providers whose tokens can be renewed, their token provider.
 */
class SessionPreferences(
    val config: Bundle,
    val accountStore: AccountAuthStore,
    val tokenProvider: TokenProviderBase?,
) {
    /**
     * Built once per preferences object over the same store, so read and storage.write work on the
     * same user data.
     */
    val storage = UserData(accountStore)

    fun read(key: String): String? = storage.read(key)
}

/** A provider's view of the store: [client] is the flow of user states. */
class SessionStore(val accountId: String, val preferences: SessionPreferences) {
    /**
     * The value is taken once, when the store is built.
     */
    val client: Any = preferences.accountStore.eventsCollector
}

/** The signed-in account: its user data and, once known, what it has bought. */
class UserSession(val userData: UserData, val purchase: SessionPurchase? = null) {
    /** The user as the account store reads it now. */
    val profile: UserState get() = userData.store.getUserState(false, false)

    /** The account's user id, or null when the store has none. */
    val userId: String? get() = userData.read("USER_ID")
}

/** The offers an account has bought; the current one is the last. */
class SessionPurchase(val offers: List<Offer>) {
    /**
     * An account with no offers has no current offer.
     */
    fun currentOffer(): Offer? = offers.lastOrNull()
}

class Offer(val id: String)

/** The session of the account on the device, or null when nobody is signed in. */
fun AccountAuthStore.currentAccountSession(): UserSession? = account?.let { UserSession(UserData(this)) }

/** The session of [store]'s account, as the main screen reads it. */
fun currentSession(store: AccountAuthStore): Any? = store.currentAccountSession()

object DispatcherProvider {
    val dispatcher get() = Dispatchers.IO
}

object ScopeFactory {
    /**
     * SupervisorJob keeps one failing child from cancelling the scope's other coroutines.
     */
    fun create(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}

/** Work a provider runs when asked. */
class TaskHandle(val block: suspend CoroutineScope.() -> Unit)

/**
 * Follows the user states: the tracker's session is the signed-in account's while it is signed
 * in with this provider, else null.
 */
@Suppress("UNUSED_PARAMETER")
fun InitBlock(tracker: AbstractSessionTracker, unused: Any?): suspend CoroutineScope.() -> Unit = {
    tracker.apiClient.collect { state ->
        tracker.clientSession = if (state !is NoUser && tracker.tokenController.read("AUTH_TYPE") == tracker.accountId) {
            // Only the provider recorded under AUTH_TYPE gets a session, and any NoUser state
            // clears it. A new UserSession is built for every state and carries no purchase.
            tracker.tokenController.accountStore.currentAccountSession()
        } else {
            null
        }
    }
}

/** The daily activity check: records today as the day of the last check, once a day. */
@Suppress("UNUSED_PARAMETER")
fun TaskBlock(tracker: AbstractSessionTracker, unused: Any?): suspend CoroutineScope.() -> Unit = {
    val today = LocalDate.now()
    if (tracker.lastCheckDate != today) {
        // The date is updated before the write, so a second run on the same day does nothing. The
        // day is stored as a decimal count of days since the epoch.
        tracker.lastCheckDate = today
        tracker.tokenController.storage.write("TIMESTAMP_OF_LAST_ACTIVITY_CHECK", today.toEpochDay().toString())
    }
}
