/*
 * Writes app logs through Timber, each function at a fixed level. The vararg functions join their
 * arguments into one message, and the lambda functions take a message builder.
 */
package unnamed

import timber.log.Timber

/**
 * App log, written through Timber. The one-letter functions take the message lazily.
 */
object Logger {
    /**
     * joinToString separates with ", " and prints null as "null"; for example, log("page", 3,
     * null) logs "page, 3, null".
     */
    fun log(vararg messages: Any?) = Timber.i(messages.joinToString())

    fun debug(vararg messages: Any?) = Timber.d(messages.joinToString())

    fun info(vararg messages: Any?) = Timber.i(messages.joinToString())

    fun warn(vararg messages: Any?) = Timber.w(messages.joinToString())

    fun error(vararg messages: Any?) = Timber.e(messages.joinToString())

    /**
     * Both error overloads take an array on the JVM, so this one needs its own name.
     */
    @JvmName("errorAll")
    fun error(messages: Array<Any?>) = error(*messages)

    fun v(message: () -> String = { "" }) = Timber.v(message())

    fun d(message: () -> String = { "" }) = Timber.d(message())

    fun i(message: () -> String = { "" }) = Timber.i(message())

    fun e(message: () -> String = { "" }) = Timber.e(message())
}
