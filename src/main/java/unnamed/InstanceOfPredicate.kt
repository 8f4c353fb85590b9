/*
 * Tests whether a player event is a premium event.
 */
package unnamed

object InstanceOfPredicate : ArityLambda(1), (Any) -> Any? {
    override fun invoke(value: Any): Any? {
        val event = value as PlayerEvent
        return event is PremiumEvent
    }
}
