/*
 * Wraps a sink and keeps a running total of bytes passed to write; timeout, flush and close go
 * straight to the delegate.
 */
package unnamed

import okio.Buffer
import okio.Sink
import okio.Timeout

class CountingSink(delegate: NullSink) : Sink {
    var bytesWritten = 0L
    private val delegate: Sink = delegate

    override fun timeout(): Timeout {
        return delegate.timeout()
    }

    override fun write(source: Buffer, byteCount: Long) {
        delegate.write(source, byteCount)
        // The count is added only after the delegate write returns, so a write that throws is not
        // counted.
        bytesWritten += byteCount
    }

    override fun close() {
        delegate.close()
    }

    override fun flush() {
        delegate.flush()
    }
}
