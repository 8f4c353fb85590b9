package unnamed

import com.squareup.moshi.JsonClass

/**
 * A store purchase, as sent to the rights server: the product bought and the token that proves it.
 */
@JsonClass(generateAdapter = true)
data class PurchaseInfo(
    val productId: String,
    val purchaseToken: String,
    val orderId: String?,
    val subscription: Boolean,
)
