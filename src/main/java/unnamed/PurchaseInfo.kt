package unnamed

/**
 * A store purchase, as sent to the rights server: the product bought and the token that proves it.
 */
data class PurchaseInfo(
    val productId: String,
    val purchaseToken: String,
    val orderId: String?,
    val subscription: Boolean,
)
