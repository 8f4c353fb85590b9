/*
 * Pairs a billing result with an untyped list of purchases.
 */
package unnamed

import com.android.billingclient.api.BillingResult

data class PurchasesResult(
    val billingResult: BillingResult,
    val purchasesList: List<Any>
)
