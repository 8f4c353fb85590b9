/*
 * Turns the store's purchase updates into a subscribed flag; the two use-case classes only hold
 * the repository.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/** Where the user's subscription stands. */
interface SubscriptionRepository

/**
 * The subscription state read from the store's purchases: true while the user holds a store
 * subscription. A store that can't be reached answers false.
 */
class SubscriptionRepositoryImpl(inAppHelper: InAppHelper) : SubscriptionRepository {
    /**
     * Null updates are skipped, so nothing is emitted before the first list arrives; an empty list
     * maps to false.
     */
    val subscriptionState: Flow<Boolean> =
        inAppHelper.purchaseUpdateFlow("subscription").filterNotNull().map { list -> list.any { it.subscription } }
}

/** Follows the subscription state of [repository]. */
class ObserveSubscriptionState(val repository: SubscriptionRepository)

/** Refreshes the subscription state of [repository]. */
class RefreshSubscriptionState(val repository: SubscriptionRepository)
