/*
 * Lets a screen's state record a failure, with or without its cause.
 */
package unnamed

/** A failed state: its [error] when known and the [message] to show. */
data class ErrorState(val error: Throwable?, val message: String?) : ViewState {
    constructor(message: String?) : this(null, message)
}
