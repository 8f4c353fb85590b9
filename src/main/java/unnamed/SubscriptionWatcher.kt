/*
 * Logs every value of the user rights flow; observe suspends for as long as that flow runs.
 * isStarted is neither read nor set here.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Follows the user's subscription rights for the whole life of the app, from the first start of
 * the application.
 */
class SubscriptionWatcher internal constructor(val scope: CoroutineScope, private val userRightHelper: UserRightHelper) {
    var isStarted = false

    suspend fun observe() {
        userRightHelper.rightsState.collect { Logger.d { "subscription rights: $it" } }
    }
}
