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

    /** What AppsFlyer and Firebase get of the event, when it goes to them too. */
    var attribution: AppsFlyerEvent? = null
        private set
    var bundle: AnalyticsEvent? = null
        private set

    /** The tracker's [event] with its [properties], AppsFlyer's [attribution] and Firebase's [bundle]; [mask] marks defaults. */
    constructor(event: AnalyticsEvent, properties: List<*>?, attribution: AppsFlyerEvent?, bundle: AnalyticsEvent?,
                trackedContext: TrackedContext?, @Suppress("UNUSED_PARAMETER") mask: Int) : this(
        event.properties.getString("category").orEmpty(), event.name, event.properties.getString("label").orEmpty(),
        event.properties.getString("value"), trackedContext, properties
    ) {
        this.attribution = attribution
        this.bundle = bundle
    }

    /** A single issue bought in the store: "shop", "validate_purchase" and the title. */
    constructor(@Suppress("UNUSED_PARAMETER") context: android.content.Context?, magazine: com.telsanex.data.model.magazine.Magazine?,
                @Suppress("UNUSED_PARAMETER") mask: Int) : this("shop", "validate_purchase", magazine?.title.orEmpty(), magazine?.id, null, null)

    /**
     * A null value, context or properties prints as "null".
     */
    override fun toString(): String {
        return "category:$eventCategory | action:$eventAction | label:$eventLabel | value:$value | trackedCtx:${trackedContext} | properties=$properties"
    }
}
