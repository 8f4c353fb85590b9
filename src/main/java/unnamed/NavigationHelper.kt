/*
 * Declares the deep-link router contract; the implementation only keeps its brand config and
 * handlers.
 */
package unnamed

/**
 * Routes deep links to the screens that handle them.
 */
interface NavigationHelper

class NavigationHelperImpl(
    val brandConfig: BrandConfig,
    val deepLinkHandlers: List<DeeplinkHandler>,
) : NavigationHelper
