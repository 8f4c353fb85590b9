/*
 * Tracking payloads. PageContainer carries screen views and EventContainer carries user actions,
 * and each exposes optional per-SDK parts. A part left out is null, so each tracker receives only
 * what the caller supplied.
 */
package unnamed

/** Something that carries Batch events to track. */
interface BatchEventSource {
    /**
     * Null when the payload carries no Batch events.
     */
    fun batchEvents(): List<BatchEvent>?
}

/** A page or event as handed to the tracker, with what each SDK gets of it. */
interface TrackingContainer : BatchEventSource {
    fun appsFlyerEvent(): AppsFlyerEvent?
}

/**
 * A screen view: [tracker] is the page kept by the witness tracker, [screen] the screen view sent to
 * Firebase Analytics; each part may be left out.
 */
class PageContainer(
    tracker: TrackingPage? = null,
    screen: Screen? = null,
    private val batch: List<BatchEvent>? = null,
    private val platform: AppsFlyerEvent? = null,
) : TrackingContainer {
    /** A screen view sent to Firebase Analytics only. */
    constructor(key: Screen) : this(screen = key)

    /**
     * The constructor arguments are exposed under these names; the Screen-only constructor leaves
     * screenView null.
     */
    val screenView = tracker
    val firebaseScreen = screen

    /**
     * Returns the list as it was passed in, null included.
     */
    override fun batchEvents() = batch

    override fun appsFlyerEvent() = platform
}

/** A user action, in the form each tracker takes it; each part may be left out. */
open class EventContainer(
    val trackingEvent: SendTrackingEvent? = null,
    private val platform: AppsFlyerEvent? = null,
    val firebaseEvent: AnalyticsEvent? = null,
    private val batch: List<BatchEvent>? = null,
) : TrackingContainer {
    override fun batchEvents() = batch

    override fun appsFlyerEvent() = platform
}

/** The witness tracker's form of an event. */
class SendTrackingEvent(
    val category: String,
    val action: String,
    val label: String,
    val value: String?,
)
