package unnamed

import java.io.IOException

class WriterTimeout private constructor(
        private val type: Int,
        private val writer: SocketConnection,
        name: String,
    ) : QueueTask(name, true) {
    constructor(writer: SocketConnection): this(
            type = 0,
            writer = writer,
            name = "${writer.name} writer",
        )
    constructor(name: String, writer: SocketConnection) : this(
            type = 1,
            writer = writer,
            name = name,
        )

        /**
         * Type 0 writes one frame and returns 0 when writeNextFrame reports true. It returns -1
         * otherwise, or after an IOException, which goes to failWith.
         */
        override fun timedOut(): Long {
            when (this.type) {
                0 -> {
                    var result = -1L
                    try {
                        if (this.writer.writeNextFrame()) {
                            result = 0L
                        }
                    } catch (e: IOException) {
                        writer.failWith(e)
                    }
                    return result
                }
                else -> {
                    val call = writer.call
                    // Other types cancel the call and throw if it is null.
                    call!!.cancel()
                    return -1L
                }
            }
        }
    }
