/*
 * Implements a Source in one of two modes, fixed by the constructor and recorded in kind. Mode 1
 * reads bytes from a plain InputStream straight into the tail segment of a Buffer, checking a
 * Timeout before each read. Mode 0 wraps another Source and brackets each read and close with
 * enter and exit on a SocketTimeout, turning an elapsed timeout into an exception. The two untyped
 * fields hold different objects in each mode, and every method casts them back according to kind.
 */
package unnamed

import java.io.IOException
import java.io.InputStream

/** Adapts an [InputStream], or a [Source] guarded by an async timeout, to a [Source]. */
class InputStreamSource : Source {
    /**
     * Is 1 for the InputStream constructor and 0 for the other one, and picks the branch in each
     * method.
     */
    private val kind: Int
    /**
     * Holds the InputStream in mode 1, and is read as the SocketTimeout in mode 0.
     */
    private val socketTimeoutCloser: Any
    private val source: Any

    constructor(input: InputStream, timeout: Timeout) : super() {
        kind = 1
        socketTimeoutCloser = input
        source = timeout
    }

    constructor(connectionPool: RealConnectionPool, exchangeFinder: InputStreamSource) : super() {
        kind = 0
        socketTimeoutCloser = connectionPool
        source = exchangeFinder
    }

    override fun timeout(): Timeout {
        return when (this.kind) {
            0 -> socketTimeoutCloser as SocketTimeout
            else -> source as Timeout
        }
    }

    override fun close() {
        when (this.kind) {
            0 -> {
                val socketTimeout = socketTimeoutCloser as SocketTimeout
                val closer = source as Source
                socketTimeout.enter()
                // Every path exits the timeout; an elapsed timeout is reported instead of the result.
                try {
                    try {
                        closer.close()
                    } catch (e: IOException) {
                        // If the timeout elapsed during the close, the IOException becomes the
                        // cause of the timeout exception; otherwise it is rethrown unchanged.
                        throw if (socketTimeout.exit()) socketTimeout.newTimeoutException(e) else e
                    }
                } catch (e: Throwable) {
                    socketTimeout.exit()
                    throw e
                }
                // A close that succeeds but outlasts the timeout still throws, with no cause
                // attached.
                if (socketTimeout.exit()) {
                    throw socketTimeout.newTimeoutException(null)
                }
            }

            else -> {
                (socketTimeoutCloser as InputStream).close()
                return
            }
        }
    }

    override fun read(sink: Buffer, byteCount: Long): Long {
        when (this.kind) {
            0 -> {
                val socketTimeout = socketTimeoutCloser as SocketTimeout
                val timeoutSource = source as Source
                socketTimeout.enter()
                // Every path exits the timeout; an elapsed timeout is reported instead of the result.
                val read = try {
                    try {
                        timeoutSource.read(sink, byteCount)
                    } catch (e: IOException) {
                        throw if (socketTimeout.exit()) socketTimeout.newTimeoutException(e) else e
                    }
                } catch (e: Throwable) {
                    socketTimeout.exit()
                    throw e
                }
                // A successful read that finishes after the deadline is reported as a timeout, and
                // its byte count is discarded.
                if (socketTimeout.exit()) throw socketTimeout.newTimeoutException(null)
                return read
            }

            else -> {
                // A zero-byte request returns before argument validation and before the timeout is
                // checked.
                if (byteCount == 0L) return 0L
                require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
                return try {
                    (source as Timeout).throwIfReached()
                    // Asks for a tail segment with at least one free byte, so the read below
                    // always has room.
                    val tail = sink.writableSegment(1)
                    // Caps the copy at the space left in the 8192-byte segment, so a single call
                    // never fills more than one segment. For example, with limit 8000 and
                    // byteCount 1000, at most 192 bytes are read.
                    val maxToCopy = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
                    val bytesRead = (socketTimeoutCloser as InputStream).read(tail.data, tail.limit, maxToCopy)
                    when {
                        bytesRead == -1 -> {
                            if (tail.pos == tail.limit) {
                                // We allocated a tail segment, but didn't end up needing it. Recycle!
                                sink.head = tail.pop()
                                SegmentPool.recycle(tail)
                            }
                            -1L
                        }

                        else -> {
                            // Moves the segment limit and the buffer size forward by the same
                            // count, so the new bytes become readable.
                            tail.limit += bytesRead
                            val count: Long = bytesRead.toLong()
                            sink.size += count
                            count
                        }
                    }
                } catch (e: AssertionError) {
                    // Only the AssertionError that Okio recognises as the Android getsockname
                    // failure is converted to an IOException; any other is rethrown as is.
                    if (Okio.isAndroidGetsocknameError(e)) throw IOException(e)
                    throw e
                }
            }
        }
    }

    override fun toString(): String {
        return when (this.kind) {
            0 -> "AsyncTimeout.source($source)"
            else -> "source($socketTimeoutCloser)"
        }
    }
}
