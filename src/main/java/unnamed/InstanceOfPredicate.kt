package unnamed

object InstanceOfPredicate : ArityLambda(1), (Any) -> Any? {
    /**
     * Throws ClassCastException when the argument is not a PlayerEvent.
     */
    override fun invoke(it: Any): Any? {
        val event = it as PlayerEvent
        return event is PremiumEvent
    }
}
