package unnamed

// The OkHttp and Retrofit types that the files import from this package.
typealias FormBody = okhttp3.FormBody
typealias Request = okhttp3.Request
typealias Response = okhttp3.Response
typealias ResponseBody = okhttp3.ResponseBody
typealias HttpCall = okhttp3.Call
typealias HttpCallImpl = okhttp3.internal.connection.RealCall
typealias WebSocketConnection = okhttp3.WebSocket
typealias WebSocketImpl = okhttp3.internal.ws.RealWebSocket
typealias TaskScheduler = okhttp3.internal.concurrent.TaskRunner
typealias ConnectionListener = okhttp3.internal.http2.Http2Connection.Listener

/** An HTTP/2 connection's default listener, which refuses the streams the peer opens. */
val okhttp3.internal.http2.Http2Connection.Listener.Companion.DEFAULT: ConnectionListener
    get() = okhttp3.internal.http2.Http2Connection.Listener.REFUSE_INCOMING_STREAMS
