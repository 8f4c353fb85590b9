package unnamed

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Notifies a NetworkMonitor of network changes. If target has the wrong type, the casts throw.
 */
class NetworkChangeCallback(
        private val kind: Int,
        private val target: Any,
    ) : ConnectivityManager.NetworkCallback() {
    public override fun onAvailable(network: Network) {
        when (this.kind) {
            1 -> (target as NetworkMonitor).onNetworkChanged(network, true)
            else -> super.onAvailable(network)
        }
    }

    public override fun onCapabilitiesChanged(
        network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
    }

    /**
     * Every kind reports the loss, while onAvailable reports only for kind 1.
     */
    public override fun onLost(network: Network) {
        (target as NetworkMonitor).onNetworkChanged(network, false)
    }
}
