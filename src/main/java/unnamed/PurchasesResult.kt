package unnamed

/**
 * Pairs a billing outcome with its purchases. Equality compares both fields.
 */
data class PurchasesResult(
    val billingResult: BillingOutcome,
    val purchasesList: List<Any>
)
