/*
 * Small adapters for the account screens: finding a context's activity, popping the back stack
 * only when there is a screen to return to, reaching the profile store's event flow, and mapping
 * and de-duplicating its user states. MappedFlow hands every collection to the mapped source, so
 * each collector runs the mapping for itself.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.navigation.NavController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** The Batch events sent with a page; an empty one sends none. */
typealias PageExtras = ArrayList<BatchEvent>

/** The activity this context belongs to, which the account screens name their pages with. */
val Context.appName: Activity
    get() {
        var context: Context = this
        // Unwraps ContextWrapper layers until an Activity is reached; a context that is neither an
        // Activity nor a wrapper makes the cast throw.
        while (context !is Activity) {
            context = (context as ContextWrapper).baseContext
        }
        return context
    }

/** Pops the back stack only when there is a screen to go back to. */
fun NavController.safePopBackStack(): Boolean = previousBackStackEntry != null && popBackStack()

/** The client's store of the signed-in user's profile. */
val TorviToClient.profileStore: AccountAuthStore get() = store

/** The user states of the store, as they change. */
val AccountAuthStore.profile: Flow<Any?> get() = eventsCollector

/**
 * A flow of the account store read through one of the account screens' mappings; [kind] 6 gives
 * the signed-in user's profile, or null when no one is signed in.
 */
class MappedFlow(private val source: Flow<Any?>, private val kind: Int) : Flow<Any?> by source.map({ value ->
    when (kind) {
        // Any user state other than the three signed-in kinds, null included, maps to null.
        6 -> when (value) {
            is BasicUser -> value.user
            is PartialUser -> value.user
            is FullUser -> value.user
            else -> null
        }
        else -> value
    }
})

/** The flow without its repeated values: a screen is only told of a change. */
fun <T> wrapFlow(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()
