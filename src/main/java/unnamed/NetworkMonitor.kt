/*
 * Keeps the device's connectivity as a StateFlow that is seeded from ConnectivityManager at
 * construction and then overwritten by onNetworkChanged. Readers either take the current value or
 * suspend on the flow.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * Follows the device's connectivity: [callback] is registered with [request] while the app is in
 * front, and every change lands in [status].
 */
class NetworkMonitor(context: Context) {
    val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

    val request: NetworkRequest = NetworkRequest.Builder().build()

    val callback = NetworkChangeCallback(1, this)

    /**
     * Seeded from the active network, so readers get a value before any callback arrives.
     */
    val status = MutableStateFlow(
        if (connectivityManager.activeNetwork != null) ConnectionStatus.CONNECTED else ConnectionStatus.DISCONNECTED
    )

    /**
     * The network argument is not read: the last change reported wins, whichever network it
     * concerns.
     */
    fun onNetworkChanged(network: Network, available: Boolean) {
        status.value = if (available) ConnectionStatus.CONNECTED else ConnectionStatus.DISCONNECTED
    }

    /** Whether the device is connected now. */
    val isConnected: Boolean
        get() = status.value == ConnectionStatus.CONNECTED

    /** Whether the first known status is connected. */
    suspend fun isConnectedFirst(): Boolean = status.first() == ConnectionStatus.CONNECTED
}
