/*
 * Helpers for Okio's socket-timeout logging: its logger looked up by name, and a test for
 * Android's getsockname assertion, which needs both a cause and that message.
 */
package unnamed

/** Okio's own logger, which its socket timeout writes to. */
object SocketLogging {
    val logger: java.util.logging.Logger = java.util.logging.Logger.getLogger("okio.Okio")
}

/** Android's getsockname failure, which Okio's socket timeout logs instead of throwing. */
fun CommonUtils.isIgnorableAssertion(e: AssertionError): Boolean =
    e.cause != null && e.message?.contains("getsockname failed") == true
