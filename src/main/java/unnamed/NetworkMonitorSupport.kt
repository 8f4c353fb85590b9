package unnamed

/** Whether the device is connected now. */
val NetworkMonitor.isConnected: Boolean
    get() = status.value == ConnectionStatus.CONNECTED
