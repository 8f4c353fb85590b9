/*
 * Discards every byte written to it: write skips them from the source buffer, while flush, close
 * and timeout do nothing.
 */
package unnamed

import okio.Buffer
import okio.Sink
import okio.Timeout

class NullSink : Sink {
    override fun timeout(): Timeout {
        return Timeout.NONE
    }

    override fun write(source: Buffer, byteCount: Long) {
        source.skip(byteCount)
    }

    override fun flush() {
        // No-op.
    }

    override fun close() {
        // No-op.
    }
}
