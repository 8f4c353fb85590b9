package unnamed

/**
 * The settings of the PMC account service, as the Purchasely setup receives them.
 */
class PmcConfig
