package unnamed

// The Okio types that the files name from this package.
typealias DataSink = okio.Sink
typealias DataBuffer = okio.Buffer
typealias SinkTimeout = okio.Timeout
typealias ForwardingDataSink = okio.ForwardingSink
typealias ByteSink = okio.BufferedSink
typealias ByteSource = okio.BufferedSource
typealias AsyncTimeoutBase = okio.AsyncTimeout

/** Okio's own logger, which its socket timeout writes to. */
object SocketLogging {
    val logger: java.util.logging.Logger = java.util.logging.Logger.getLogger("okio.Okio")
}

/** Android's getsockname failure, which Okio's socket timeout logs instead of throwing. */
fun CommonUtils.isIgnorableAssertion(e: AssertionError): Boolean =
    e.cause != null && e.message?.contains("getsockname failed") == true
