package unnamed

/**
 * The ads provider: the splash asks it to load the adverts it will show.
 */
interface AdvertProvider {
    fun loadAdverts()
}
