/*
 * Wraps one BillingClient. buyIssue connects, looks the issue up as an in-app product and opens
 * the purchase sheet, while the store's purchase updates come back later through
 * onPurchasesUpdated. Each update goes to InAppHelper first, and completed purchases are then
 * announced on sideEffects. Callers therefore learn that a purchase happened from that flow, not
 * from buyIssue's return value.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Buys single issues through Google Play: the store's purchase sheet is opened for the issue's
 * product, and each purchase the store confirms is told on [sideEffects]. The store's answers also
 * reach [inAppHelper], whose purchase list the rights are read from. A store that can't be reached
 * sells nothing.
 */
class PurchaseHelper(context: Context, private val inAppHelper: InAppHelper) : PurchasesUpdatedListener {

    /**
     * This object is the client's listener, so every purchase update of this client lands in
     * onPurchasesUpdated. Because pending one-time purchases are enabled, updates may report
     * purchases that are not yet PURCHASED.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /**
     * No replay and one buffer slot: tryEmit never suspends. A value sent while no collector is
     * active is lost, and a value arriving while a collector still holds the previous one is
     * dropped.
     */
    private val confirmed = MutableSharedFlow<PurchaseResult>(extraBufferCapacity = 1)

    /** One value per purchase the store confirmed. */
    val sideEffects: SharedFlow<PurchaseResult> = confirmed

    /** The user's store subscriptions, once the store has answered. */
    suspend fun subscriptions(): List<PurchaseInfo> =
        inAppHelper.purchaseUpdateFlow("subscriptions").filterNotNull().first().filter { it.subscription }

    /**
     * Opens the store's purchase sheet for the single issue sold as [productId], and returns the
     * store's answer: OK once the sheet is shown, else why it is not.
     */
    suspend fun buyIssue(activity: Activity, productId: String): BillingResult {
        // A connection is started on every call, and a failed setup is returned as the answer.
        val setup = connect()
        if (setup.responseCode != BillingClient.BillingResponseCode.OK) return setup
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        val found = billingClient.queryProductDetails(
            QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        )
        // Only the first details entry is used. When none came back, the query's own result is
        // returned and no sheet opens.
        val details = found.productDetailsList?.firstOrNull() ?: return found.billingResult
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()
        return billingClient.launchBillingFlow(
            activity,
            BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params)).build()
        )
    }

    /**
     * The isActive checks let only the first callback resume the caller. The client may still
     * report a disconnect after setup has finished or after the caller was cancelled.
     */
    private suspend fun connect(): BillingResult = suspendCancellableCoroutine { continuation ->
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (continuation.isActive) continuation.resume(result)
            }

            override fun onBillingServiceDisconnected() {
                if (continuation.isActive) {
                    continuation.resume(
                        BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                            .build()
                    )
                }
            }
        })
    }

    override fun onPurchasesUpdated(result: BillingResult, list: MutableList<Purchase>?) {
        inAppHelper.onPurchasesUpdated(result, list)
        // The products of all completed purchases are flattened into one result; for example,
        // purchases of [a] and [b, c] emit [a, b, c].
        val bought = list.orEmpty().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (result.responseCode == BillingClient.BillingResponseCode.OK && bought.isNotEmpty()) {
            confirmed.tryEmit(PurchaseResult(bought.flatMap { it.products }))
        }
    }
}

/** A purchase the store confirmed: the products bought. */
class PurchaseResult(val productIds: List<String>)
