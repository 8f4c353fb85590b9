/*
 * Lists the two connection states that network monitoring reports; withRetry waits for CONNECTED.
 */
package unnamed

enum class ConnectionStatus {
    CONNECTED,
    DISCONNECTED
}
