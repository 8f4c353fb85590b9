package unnamed

/** The connectivity the view models and loaders ask about. */
typealias NetworkInfo = NetworkMonitor

/** Whether the device is connected now. */
val NetworkInfo.isConnected: Boolean
    get() = status.value == ConnectionStatus.CONNECTED
