package unnamed

import java.util.Collections
import java.util.WeakHashMap

object CrashTracker {
    var enabled: Boolean = false

    // Objects that have thrown, held weakly
    private val trackedObjects: MutableSet<Any> =
        Collections.newSetFromMap(WeakHashMap())

    /**
     * Does nothing while disabled. The object is recorded even when reporting is off.
     */
    fun trackCrash(o: Any, e: Throwable?) {
        if (!enabled) return

        trackedObjects += o
        val instance = FavoriteSyncWorker.instance
        if (SdkSettings.isReportingEnabled()) {
            ExceptionReporter.report(e)
            CrashReport.create(e, CrashReportType.CrashShield).save()
        }
    }

    /**
     * True only for objects recorded while enabled that have not been collected yet.
     */
    fun isTracked(o: Any): Boolean {
        return o in trackedObjects
    }
}
