/*
 * Exposes a page container; the default implementation only holds the one it is given.
 */
package unnamed

/** Gives a screen's tracking: the page container its views are tracked with. */
interface ScreenPresenter {
    val contract: PageContainer
}

class DefaultScreenPresenter(override val contract: PageContainer) : ScreenPresenter
