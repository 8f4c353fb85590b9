/*
 * Picks one of two in-app purchase logging paths and does nothing until initialized is true.
 * Billing v2 or later is read from the app manifest's metadata. Both methods return early when
 * CrashTracker reports them as tracked, and Throwables are passed to CrashTracker rather than
 * rethrown.
 */
package unnamed

import android.content.pm.PackageManager

import com.facebook.FacebookSdk
import com.facebook.appevents.iap.InAppPurchaseActivityLifecycleTracker
import com.facebook.appevents.iap.InAppPurchaseAutoLogger
import com.facebook.internal.FeatureManager.Feature
import java.util.concurrent.atomic.AtomicBoolean

object BillingVersionChecker {

    val initialized: AtomicBoolean = AtomicBoolean(false)

    @JvmStatic
    fun logIapIfEnabled() {
        if (CrashTracker.isTracked(this.javaClass)) return
        try {
            if (!initialized.get()) {
                return
            }
            // Only billing v2 or later with the flag on uses InAppPurchaseAutoLogger; all other cases use the
            // fallback.
            if (isBillingV2OrLater()) {
                if (FeatureManager.isEnabled(Feature.IapLoggingLib2)) {
                    InAppPurchaseAutoLogger.log(FacebookSdk.context())
                    return
                }
            }
            // This is reached when the billing version is below 2 or unreadable, or when the
            // feature flag is off.
            InAppPurchaseActivityLifecycleTracker.logFallback()
        } catch (throwable: Throwable) {
            CrashTracker.trackCrash(this.javaClass, throwable)
        }
    }

    fun isBillingV2OrLater(): Boolean {
        if (CrashTracker.isTracked(this)) return false
        try {
            val context = FacebookSdk.context()
            val googlePlayVersion = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
                .getString("com.google.android.play.billingclient.version") ?: return false
            return googlePlayVersion
                .split(".", limit = 3)[0].toInt() >= 2
        } catch (e: Exception) {
            // Missing metadata or an unparsable version counts as an older billing library
        } catch (throwable: Throwable) {
            CrashTracker.trackCrash(this, throwable)
        }
        return false
    }
}
