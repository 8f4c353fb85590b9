package unnamed

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * kind chooses the behaviour: 0 refreshes a NetworkStateTracker, and other values notify a
 * NetworkMonitor. If target has the wrong type, the casts throw.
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
        when (kind) {
            0 -> {
                // the logger is only looked up, nothing is written
                Logger.get()
                val tracker = target as NetworkStateTracker
                // The state is read again from the connectivity manager rather than taken from the
                // callback arguments.
                tracker.setState(readNetworkState(tracker.connectivityManager))
            }
            else -> super.onCapabilitiesChanged(network, networkCapabilities)
        }
    }

    /**
     * Every kind other than 0 reports the loss, while onAvailable reports only for kind 1.
     */
    public override fun onLost(network: Network) {
        when (kind) {
            0 -> {
                // the logger is only looked up, nothing is written
                Logger.get()
                val tracker = target as NetworkStateTracker
                tracker.setState(readNetworkState(tracker.connectivityManager))
            }
            else -> (target as NetworkMonitor).onNetworkChanged(network, false)
        }
    }
}
