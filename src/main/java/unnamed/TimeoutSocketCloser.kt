/*
 * An okio AsyncTimeout that closes its socket when the timeout fires, so I/O blocked on that
 * socket fails. Timeouts are reported as SocketTimeoutException, carrying the cause when one is
 * given.
 */
package unnamed

import okio.AsyncTimeout
import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

class TimeoutSocketCloser(val socket: Socket) : AsyncTimeout() {

    override fun newTimeoutException(e: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        e?.let { ioe.initCause(e) }

        return ioe
    }

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            SocketLogging.logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            // Only AssertionErrors accepted by isIgnorableAssertion are logged; all others are
            // rethrown.
            if (!CommonUtils.isIgnorableAssertion(e)) throw e

            SocketLogging.logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
        }

    }
}
