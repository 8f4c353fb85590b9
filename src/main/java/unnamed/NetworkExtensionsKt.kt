/*
 * Inline pass-throughs to ConnectivityManager and NetworkCapabilities platform calls.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

public inline fun ConnectivityManager.capabilities(network: Network?): NetworkCapabilities? =
  getNetworkCapabilities(network)

/**
 * A member beats an extension with the same signature, so this calls the platform method, not
 * itself.
 */
public inline fun NetworkCapabilities.hasCapability(capability: Int): Boolean =
  hasCapability(capability)

public inline fun ConnectivityManager.unregisterNetworkCallback(
  callback: ConnectivityManager.NetworkCallback,
) {
  unregisterNetworkCallback(callback)
}
