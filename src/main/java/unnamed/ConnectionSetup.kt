package unnamed

import java.net.Socket

class ConnectionSetup(
    val taskRunner: TaskScheduler,
) {
    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var host: String
    lateinit var sink: ByteSink
    var lastStreamId = 0
    var socket: Socket? = null
    lateinit var source: ByteSource

    var state: ConnectionListener = ConnectionListener.DEFAULT
}
