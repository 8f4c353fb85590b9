/*
 * Joins its values into one debug line for Timber.
 */
package unnamed

import timber.log.Timber

/**
 * Debug log of what a screen or tracker is handed (intent parts, tracked pages and events).
 */
object ErrorHandler {
    fun log(vararg values: Any?) {
        // joinToString separates values with ", " and writes null as "null"; nothing appears
        // unless a Timber tree is planted.
        Timber.d(values.joinToString())
    }
}
