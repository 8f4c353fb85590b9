/*
 * Keeps the tracker's process-wide state in one object. It holds settings assigned from outside,
 * the table of custom values, streams of page views, events and provider lists, and a registry of
 * observers. application is lateinit and throws if read before it is assigned. put replaces a
 * table entry and tells the state observers, and dispatch hands a hit to the providers paired with
 * it. watchConsent casts its reader to ConsentManager, which throws for any other type, and relays
 * each consent event to the consent listeners until its coroutine is cancelled.
 */
package unnamed

import android.app.Application
import kotlinx.coroutines.Job
import timber.log.Timber

/**
 * Process-wide state of the witness tracker: the table of custom values sent with every hit,
 * the hit streams and the providers they are dispatched to, and the observers told of changes.
 */
object WitnessState {
    lateinit var application: Application
    var appVersion: String? = null
    var appType: String? = null
    var isDebug = false

    /** Custom values by index (11 connected, 25 webId, 29 pageHitId, 40-43 device details). */
    val values = mutableMapOf<Int, WitnessStateEntry>()

    /** The same table, under the name the application uses. */
    val parameters get() = values

    val pageViews = StateStream<PageHit>()
    val events = StateStream<TrackingEvent>()
    val trackerPageViews = StateStream<PageHit>()
    val trackerEvents = StateStream<TrackingEvent>()
    val analyticsProviders = StateStream<List<TrackingProvider>>(replay = 1)
    val trackingProviders = StateStream<List<TrackingProvider>>(replay = 1)
    val disposables = DisposableGroup()

    var consentReader: ConsentProvider? = null
    var consentJob: Job? = null

    /**
     * A List<Any>, so both observer kinds share one registry and each notifier picks its own kind
     * with a safe cast. Every access holds this list's lock.
     */
    private val observers = mutableListOf<Any>()

    /** Adds a [StateObserver] or a [ConsentListener]; other objects are kept but never told. */
    fun addObserver(observer: Any) {
        // There is no duplicate check, so an object added twice is told twice.
        synchronized(observers) { observers.add(observer) }
    }

    /**
     * Notifying from a copy lets a callback add observers without a
     * ConcurrentModificationException, and keeps the lock out of observer code.
     */
    private fun currentObservers(): List<Any> = synchronized(observers) { observers.toList() }

    /** Stores the entry under its index and tells every [StateObserver]. */
    fun put(entry: WitnessStateEntry) {
        // Replaces whatever the index held, even with a null-valued entry, before any observer is
        // told.
        values[entry.index] = entry
        currentObservers().forEach { (it as? StateObserver)?.onStateChanged(entry) }
    }

    fun setPushEnabled(enabled: Boolean) {
        // Stored at index 42 as the text "true" or "false".
        put(WitnessStateEntry(42, "push_enabled", enabled.toString()))
    }

    /** Hands the hit to each provider it was paired with. */
    fun dispatch(hitAndProviders: Pair<Any, List<TrackingProvider>>) {
        val (hit, providers) = hitAndProviders
        // A hit that is neither a PageHit nor a TrackingEvent matches no branch and reaches no
        // provider; an empty provider list does nothing.
        providers.forEach { provider ->
            when (hit) {
                is PageHit -> provider.onPageView(hit)
                is TrackingEvent -> provider.onEvent(hit)
            }
        }
    }

    fun onDispatchError(error: Throwable) {
        Timber.e(error, "Witness dispatch failed")
    }

    /** Passes every consent change of the reader on to the [ConsentListener]s, until cancelled. */
    suspend fun watchConsent(reader: ConsentProvider) {
        (reader as ConsentManager).consentEvents.collect { state ->
            currentObservers().forEach { (it as? ConsentListener)?.onConsentUpdate(state) }
        }
    }

    fun log(message: String) {
        Timber.d(message)
    }

    fun trace(message: String) {
        // Writes verbose output only while isDebug is set; log always writes at debug level.
        if (isDebug) Timber.v(message)
    }
}

/** One custom value of the tracker state; a null [value] asks for the entry to be removed. */
data class WitnessStateEntry(val index: Int, val name: String, val value: String?)

/** A screen view as the providers receive it. */
data class PageHit(val trackedContext: TrackedContext?, val properties: List<*>?)

/** Receives the page views and events dispatched by [WitnessState]. */
interface TrackingProvider {
    fun onPageView(hit: PageHit)
    fun onEvent(hit: TrackingEvent)
}

/** Told of each value put into the tracker state. */
interface StateObserver {
    fun onStateChanged(entry: WitnessStateEntry)
}
