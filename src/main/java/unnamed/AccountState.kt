/*
 * Bundles catalog sync, purchases and connectivity; ready needs both catalog readiness and network
 * connectivity.
 */
package unnamed

import com.android.billingclient.api.Purchase

data class AccountState(
    val catalogSyncState: CatalogSyncState,
    val purchases: ArrayList<Purchase>,
    val connected: Boolean,
    val networkConnected: Boolean
) {

    val ready: Boolean = catalogSyncState.ready && networkConnected
}
