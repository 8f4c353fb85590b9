/*
 * Wraps a sink so that the first I/O failure in write, flush or close is swallowed and reported to
 * the subclass only once. After that, writes throw their bytes away and flush and close do
 * nothing.
 */
package unnamed

import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

abstract class FailSafeSink(delegate: Sink) : ForwardingSink(delegate) {
    var failed: Boolean = false

    final override fun write(source: Buffer, byteCount: Long) {
        // Skipping the bytes consumes them from the caller's buffer, just as a real write would.
        if (failed) {
            // Drain input bytes.
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            failed = true
            onWriteFailure()
        }
    }

    final override fun close() {
        if (failed) {
            return
        }
        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            onWriteFailure()
        }
    }

    final override fun flush() {
        if (failed) {
            return
        }
        try {
            super.flush()
        } catch (e: IOException) {
            failed = true
            onWriteFailure()
        }
    }

    abstract fun onWriteFailure()
}
