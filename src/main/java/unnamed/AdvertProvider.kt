/*
 * Lets the splash start loading adverts; isPremium is false unless an implementation overrides it.
 */
package unnamed

/**
 * The ads provider: the splash asks it to load the adverts it will show.
 */
interface AdvertProvider {
    fun loadAdverts()

    /** A premium user sees no advert; the consent request tells the CMP. */
    val isPremium: Boolean get() = false
}
