package unnamed

/**
 * Simple tracking event.
 */
class TrackingEvent(val eventCategory: String,
                    val eventAction: String,
                    val eventLabel: String,
                    val value: String?,
                    val trackedContext: TrackedContext?,
                    val properties: List<*>?) {

    /**
     * A null value, context or properties prints as "null".
     */
    override fun toString(): String {
        return "category:$eventCategory | action:$eventAction | label:$eventLabel | value:$value | trackedCtx:${trackedContext} | properties=$properties"
    }
}
