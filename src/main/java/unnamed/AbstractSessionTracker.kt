/*
 * Tracks one account's session. It builds a SessionStore from the account id and preferences, and
 * exposes that store's client as an AnyFlow. Construction launches an InitBlock coroutine on a
 * newly created scope. A later init block restores the day of the last activity check from
 * preferences, and the stored auth type decides isPmcAuth.
 */
package unnamed

import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope

abstract class AbstractSessionTracker(
    val accountId: String,
    val tokenController: SessionPreferences,
) : ScopedComponent {

    val config = tokenController.config
    val store = SessionStore(accountId, tokenController)
    /**
     * Throws ClassCastException at construction if the store's client is not an AnyFlow.
     */
    val apiClient = store.client as AnyFlow

    val scope: CoroutineScope

    init {
        DispatcherProvider.dispatcher
        scope = ScopeFactory.create()
        CoroutinesKt.launch(scope, null, null, InitBlock(this, null), 3)
    }

    var clientSession: UserSession? = null

    val throttle = FormFieldChecker(0)
    var lastCheckDate: LocalDate = LocalDate.now()

    init {
        // Restore the day of the last activity check, stored as an epoch-day string
        val stored = tokenController.read(KEY_LAST_CHECK)
        if (stored != null) {
            val epochDay = stored.toLongOrNull()
            if (epochDay != null) {
                // An epoch day outside LocalDate's range makes ofEpochDay throw; that case falls
                // back to LocalDate.MIN, whose epoch day is then written back.
                val date = runCatching { LocalDate.ofEpochDay(epochDay) }.getOrNull() ?: LocalDate.MIN
                // Nothing is written when the stored day equals today, because lastCheckDate
                // starts as today.
                if (lastCheckDate != date) {
                    lastCheckDate = date
                    tokenController.storage.write(KEY_LAST_CHECK, date.toEpochDay().toString())
                }
            }
        }
    }

    open fun createTask(): TaskHandle = TaskHandle(TaskBlock(this, null))

    /**
     * This is true only when the config has a non-empty "pmc" string and the stored AUTH_TYPE
     * equals this accountId.
     */
    fun isPmcAuth(): Boolean = !config.getString("pmc").isNullOrEmpty() &&
        tokenController.read(KEY_AUTHENTICATION_TYPE) == accountId

    companion object {
        private const val KEY_LAST_CHECK = "TIMESTAMP_OF_LAST_ACTIVITY_CHECK"
        private const val KEY_AUTHENTICATION_TYPE = "AUTH_TYPE"
    }
}
