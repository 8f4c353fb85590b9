/*
 * Holds the mutable pieces for setting up an OkHttp HTTP/2 connection: socket, okio streams, host,
 * last stream id and a listener. By default the listener refuses incoming streams.
 */
package unnamed

import java.net.Socket
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.http2.Http2Connection.Listener
import okio.BufferedSink
import okio.BufferedSource

class ConnectionSetup(
    val taskRunner: TaskRunner,
) {
    lateinit var host: String
    lateinit var sink: BufferedSink
    var lastStreamId = 0
    var socket: Socket? = null
    lateinit var source: BufferedSource

    var state: Listener = Listener.REFUSE_INCOMING_STREAMS
}
