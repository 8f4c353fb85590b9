package unnamed

/**
 * Discards everything written to it and never fails.
 */
class NullSink : e26 {
    override fun timeout(): nj6 {
        return nj6.d
    }

    override fun write(source: q70, byteCount: Long) {
        // Skipping the bytes still consumes byteCount bytes from source, as a real write would.
        source.skip(byteCount)
    }

    override fun flush() {
        // No-op.
    }

    override fun close() {
        // No-op.
    }
}
