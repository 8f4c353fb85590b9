package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The store's user-state events, read-only.
 */
class EventsCollector(events: SharedFlow<Any?>) : Flow<Any?> by events

/**
 * Publishes the user state found on the system account when the store starts.
 */
internal fun AccountStoreInitTask(store: AccountAuthStore): suspend CoroutineScope.() -> Unit = {
    store.events.emit(store.getUserState(false, false))
}

/**
 * Publishes the user state read again from the system account.
 */
internal fun UserStateRefreshTask(
    store: AccountAuthStore,
    includeContextInfo: Boolean,
    includeContacts: Boolean
): suspend CoroutineScope.() -> Unit = {
    store.events.emit(store.getUserState(includeContextInfo, includeContacts))
}
