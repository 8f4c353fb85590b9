package unnamed

/**
 * The brand's settings: the uri schemes of its own deep links.
 */
class BrandConfig(val schemes: List<String>)
