package unnamed

import timber.log.Timber

/**
 * App log, written through Timber.
 */
object Logger {
    fun log(vararg messages: Any?) = Timber.i(messages.joinToString())

    fun debug(vararg messages: Any?) = Timber.d(messages.joinToString())

    fun error(vararg messages: Any?) = Timber.e(messages.joinToString())
}
