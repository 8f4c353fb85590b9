package unnamed

/** The app tool that sets Purchasely up, as the paywall screen names it. */
typealias PurchaselyDelegateImpl = PurchaselyInitializer
