/*
 * Function object that maps each PlayerEvent to its value. instance is shared.
 */
package unnamed

class MapToValueFunction : (PlayerEvent) -> Any? {
    override fun invoke(e: PlayerEvent): Any? {
        return e.toValue()
    }

    companion object {
        val instance = MapToValueFunction()
    }
}
