/*
 * Emits a fresh user state, with the last flag set, on the account store's event flow.
 */
package unnamed

import com.telsanex.avengers.ui.account.AccountViewModel

/** Reads the signed-in user's profile again from the account store and publishes it. */
suspend fun AccountViewModel.loadProfile() {
    // Requires userHelper to be an AppAccountHelper; any other type makes the cast throw.
    val store = (userHelper as AppAccountHelper).client.profileStore
    store.events.emit(store.getUserState(false, true))
}
