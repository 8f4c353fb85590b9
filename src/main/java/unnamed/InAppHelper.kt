/*
 * Keeps the user's Google Play purchases in one state flow fed by the billing client. A first
 * reader starts the connection, and the setup callback queries subscriptions, then one-time
 * products, and publishes both together. The store's own purchase reports are merged in before a
 * fresh query replaces the list. Readers get either the raw list, which is null until the first
 * answer, or purchasedIssues, which waits for that answer and keeps only the non-subscription
 * entries.
 */
package unnamed

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * The user's Google Play purchases (subscriptions and single issues). The flows hold null until
 * the store has answered once; a store that can't be reached answers with no purchase, and takes
 * none of those it reported away.
 */
class InAppHelper(context: Context) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * The client reports purchase changes and connection state back to this object; Play Billing
     * requires pending purchases to be enabled before build.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /**
     * null means the store has not answered yet; an empty list means it answered with nothing or
     * could not be reached.
     */
    private val purchases = MutableStateFlow<List<PurchaseInfo>?>(null)

    /** The single issues bought in the store. */
    val purchasedIssues: Flow<List<PurchaseInfo>> =
        purchases.filterNotNull().map { list -> list.filter { !it.subscription } }

    /** Every purchase, refreshed each time the store reports a change; [key] names the reader. */
    fun purchaseUpdateFlow(key: String): Flow<List<PurchaseInfo>?> {
        Logger.d { "purchaseUpdateFlow $key" }
        // The connection is started by a reader whenever the client isn't ready. Every caller gets
        // the same shared flow, and key only appears in the log.
        if (!billingClient.isReady) billingClient.startConnection(this)
        return purchases
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            // A failed setup is handled like a lost connection, so readers waiting for a first
            // answer get an empty list.
            onBillingServiceDisconnected()
            return
        }
        val found = mutableListOf<PurchaseInfo>()
        // The second query starts inside the first one's callback, and found is published only
        // after both have added to it, so readers never see subscriptions without the one-time
        // purchases. The published list replaces the previous one whole, so purchases the store no
        // longer reports disappear here.
        query(BillingClient.ProductType.SUBS, found) {
            query(BillingClient.ProductType.INAPP, found) { purchases.value = found.toList() }
        }
    }

    override fun onBillingServiceDisconnected() {
        // Only a first answer is filled in; a list already known is kept, so a dropped connection
        // doesn't hide earlier purchases.
        if (purchases.value == null) purchases.value = emptyList()
    }

    /** The store's report of a purchase: its receipts join the list, and the store is asked again. */
    override fun onPurchasesUpdated(result: BillingResult, list: MutableList<Purchase>?) {
        // Other codes, such as a cancelled purchase flow, change nothing.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) return
        val known = purchases.value.orEmpty()
        // New receipts are appended after the known ones, skipping any already listed: with known
        // [A] and a report of A and B, the list becomes [A, B].
        purchases.value = known + list.orEmpty().flatMap(::receipts).filter { it !in known }
        // When connected, the full two-step query runs again, so the merged list is soon replaced
        // by the store's complete answer.
        if (billingClient.isReady) onBillingSetupFinished(result)
    }

    /**
     * Only purchases in the PURCHASED state count, so a pending one gives nothing. A purchase of
     * several products gives one entry per product, all sharing its token and order id.
     */
    private fun receipts(purchase: Purchase, subscription: Boolean = false): List<PurchaseInfo> =
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) emptyList()
        else purchase.products.map { PurchaseInfo(it, purchase.purchaseToken, purchase.orderId, subscription) }

    private fun query(type: String, into: MutableList<PurchaseInfo>, then: () -> Unit) {
        val params = QueryPurchasesParams.newBuilder().setProductType(type).build()
        billingClient.queryPurchasesAsync(params) { _, list ->
            list.forEach { into += receipts(it, type == BillingClient.ProductType.SUBS) }
            then()
        }
    }
}
