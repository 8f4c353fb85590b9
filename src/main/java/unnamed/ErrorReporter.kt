/*
 * Writes an error-level Timber line naming where the failure happened.
 */
package unnamed

import timber.log.Timber

/**
 * Reports a failure the app goes on from.
 */
object ErrorReporter {
    fun report(where: String) {
        Timber.e("error in %s", where)
    }
}
