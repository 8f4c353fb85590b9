package unnamed

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

class BillingServiceConnection : ServiceConnection {

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        val context = AppContextHolder.context
        var serviceInterface: Any? = null
        // The invoker is only called while CrashGuard does not flag it.
        if (!CrashGuard.isCrashing(BillingInvoker::class.java)) {
            try {
                // Failures are reported to CrashGuard rather than thrown out of the callback.
                serviceInterface = BillingInvoker.invoke(
                        context,
                        "com.android.vending.billing.IInAppBillingService\$Stub",
                        "asInterface",
                        null,
                        arrayOf<Any?>(service)
                )
            } catch (e: Throwable) {
                CrashGuard.report(BillingInvoker::class.java, e)
            }
        }
        // Assigned even when the call was skipped or failed, so serviceInterface then becomes null
        // instead of keeping an earlier value.
        BillingState.serviceInterface = serviceInterface
    }

    /**
     * Disconnection leaves BillingState.serviceInterface as it was.
     */
    override fun onServiceDisconnected(name: ComponentName) {
    }
}
