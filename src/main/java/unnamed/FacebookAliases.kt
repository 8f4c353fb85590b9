/*
 * Extension helpers that let calling code reach facebook-core's static API through a receiver.
 * Each one forwards to the matching static method and ignores the receiver, apart from instance,
 * which returns it. FeatureManager aliases the SDK's internal class of that name.
 */
package unnamed

import android.content.Context
import com.facebook.FacebookSdk
import com.facebook.appevents.iap.InAppPurchaseActivityLifecycleTracker
import com.facebook.appevents.iap.InAppPurchaseAutoLogger
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData

// facebook-core's internals and their calls as its copies (CrashTracker, BillingVersionChecker) make them.
typealias FeatureManager = com.facebook.internal.FeatureManager

val FacebookSdk.instance: FacebookSdk get() = this
/**
 * Reporting counts as enabled exactly when the SDK's automatic logging of app events is on.
 */
fun FacebookSdk.isReportingEnabled() = FacebookSdk.getAutoLogAppEventsEnabled()
fun FacebookSdk.context(): Context = FacebookSdk.getApplicationContext()
/**
 * A null exception makes no call and gives null.
 */
fun ExceptionAnalyzer.report(e: Throwable?) = e?.let { ExceptionAnalyzer.execute(it) }
/**
 * Passes both arguments straight to the static builder.
 */
fun InstrumentData.Builder.create(e: Throwable?, type: InstrumentData.Type) = InstrumentData.Builder.build(e, type)
fun InAppPurchaseAutoLogger.log(context: Context) = InAppPurchaseAutoLogger.startIapLogging(context)
fun InAppPurchaseActivityLifecycleTracker.logFallback() = InAppPurchaseActivityLifecycleTracker.startIapLogging()
