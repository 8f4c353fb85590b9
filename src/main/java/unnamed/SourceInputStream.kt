/*
 * Exposes a byte source as an InputStream, working on either an in-memory Buffer or a
 * RealBufferedSource. For the buffered source, each read drains the buffer first and pulls up to
 * 8192 more bytes from the underlying source only when the buffer is empty. Reads and available
 * throw IOException once that source is closed.
 */
package unnamed

import java.io.IOException
import java.io.InputStream

// A kind of 0 reads from a Buffer, any other kind from a RealBufferedSource.
class SourceInputStream(private val source: Source, private val kind: Int) : InputStream() {
    override fun read(): Int {
        when (kind) {
            0 -> {
                val buffer = source as Buffer
                // Masking with 0xff keeps bytes in the range 0 to 255, so a byte 0xFF returns 255
                // rather than -1, which is kept to signal the end.
                return if (buffer.size > 0L) buffer.readByte().toInt() and 0xff else -1
            }
            else -> {
                val realSource = source as RealBufferedSource
                if (realSource.closed) throw IOException("closed")
                val buffer = realSource.buffer
                return if (buffer.size != 0L || realSource.source.read(buffer, 8192L) != -1L) {
                    buffer.readByte().toInt() and 0xff
                } else {
                    -1
                }
            }
        }
    }

    override fun read(data: ByteArray, offset: Int, byteCount: Int): Int {
        when (kind) {
            0 -> return (source as Buffer).read(data, offset, byteCount)
            else -> {
                val realSource = source as RealBufferedSource
                if (realSource.closed) throw IOException("closed")
                // Rejects an offset and count that fall outside data before any bytes are pulled.
                checkOffsetAndCount(data.size.toLong(), offset.toLong(), byteCount.toLong())

                val buffer = realSource.buffer
                return if (buffer.size == 0L && realSource.source.read(buffer, 8192L) == -1L) {
                    -1
                } else {
                    // Returns at most what is buffered, which may be fewer than byteCount.
                    buffer.read(data, offset, byteCount)
                }
            }
        }
    }

    override fun available(): Int {
        when (kind) {
            // Reports buffered bytes only, capped at Int.MAX_VALUE because the Buffer size is a
            // Long.
            0 -> return minOf((source as Buffer).size, Int.MAX_VALUE.toLong()).toInt()
            else -> {
                val realSource = source as RealBufferedSource
                if (realSource.closed) throw IOException("closed")
                return minOf(realSource.buffer.size, Int.MAX_VALUE.toLong()).toInt()
            }
        }
    }

    override fun close() {
        when (kind) {
            // Closing leaves a Buffer untouched.
            0 -> {
            }
            else -> (source as RealBufferedSource).close()
        }
    }

    override fun toString() = "$source.inputStream()"
}
