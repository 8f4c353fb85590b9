package unnamed

class CountingSink(delegate: NullSink) : DataSink {
    var bytesWritten = 0L
    private val delegate: DataSink = delegate

    override fun timeout(): SinkTimeout {
        return delegate.timeout()
    }

    override fun write(source: DataBuffer, byteCount: Long) {
        delegate.write(source, byteCount)
        // Counted only after the delegate write returns, so a throwing write is not counted.
        bytesWritten += byteCount
    }

    override fun close() {
        delegate.close()
    }

    override fun flush() {
        delegate.flush()
    }
}
