/*
 * Records objects that have thrown while tracking is enabled, and forwards the throwable to the
 * Facebook SDK's exception analyzer and crash-shield instrument data when the SDK has reporting
 * enabled.
 */
package unnamed

import com.facebook.FacebookSdk
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData.Builder
import com.facebook.internal.instrument.InstrumentData.Type
import java.util.Collections
import java.util.WeakHashMap

object CrashTracker {
    var enabled: Boolean = false

    // Objects that have thrown, held weakly
    private val trackedObjects: MutableSet<Any> =
        Collections.newSetFromMap(WeakHashMap())

    fun trackCrash(o: Any, e: Throwable?) {
        // While disabled, nothing is recorded, so isTracked stays false for new objects.
        if (!enabled) return

        // Recorded before the reporting check, so isTracked is true even when reporting is off.
        trackedObjects += o
        val instance = FacebookSdk.instance
        if (FacebookSdk.isReportingEnabled()) {
            ExceptionAnalyzer.report(e)
            Builder.create(e, Type.CrashShield).save()
        }
    }

    fun isTracked(o: Any): Boolean {
        return o in trackedObjects
    }
}
