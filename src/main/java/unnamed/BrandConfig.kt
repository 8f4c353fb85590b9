package unnamed

/**
 * The brand's settings: the uri schemes of its own deep links and its Purchasely api key.
 */
class BrandConfig(val schemes: List<String>, val purchaselyApiKey: String)
