/*
 * Configures the Purchasely SDK for the Google store and holds the listeners and paywall state
 * that the SDK calls back into. initialize builds the SDK with the brand's API key and registers
 * the paywall interceptor, purchase listener and event listener before starting it.
 * fetchSelectedPlan reads plyParameters, which is lateinit and must be assigned before that call.
 */
package unnamed

import android.app.Application
import android.content.Context
import io.purchasely.ext.LogLevel
import io.purchasely.ext.PLYPresentationActionParameters
import io.purchasely.ext.Purchasely
import io.purchasely.google.GoogleStore
import kotlinx.coroutines.CoroutineScope

class PurchaselyInitializer(
    val appScope: CoroutineScope,
    val brandSetup: BrandConfig,
    val context: Context,
    val accountHelper: AccountHelper,
    val debuggable: DebugConfig,
    val pmcConfig: PmcConfig
) : PurchaselyDelegate, PurchaselyEventSink {

    var purchaselyListener: PresentationListener? = null
    lateinit var plyParameters: PLYPresentationActionParameters
    var callback: Function1<Any?, Any?>? = null
    var identifier: String? = null

    val eventListener: PurchaselyListener = PurchaselyListener(this)
    val paywallActionsInterceptor: PaywallActionInterceptor = PaywallActionInterceptor(this)
    /**
     * eventListener and purchaseListener are separate PurchaselyListener instances, both bound to
     * this object.
     */
    val purchaseListener: PurchaselyListener = PurchaselyListener(this)

    // Loads the plan chosen in the current paywall action, if it has a vendor id.
    fun fetchSelectedPlan() {
        val vendorId = plyParameters.plan?.vendorId
        if (vendorId != null) {
            // Requests the plan by vendor id, passing two PlanCallback objects on this instance
            // that differ by 0 and 1.
            Purchasely.plan(vendorId, PlanCallback(this, 0), PlanCallback(this, 1))
        }
    }

    override fun initialize(application: Application) {
        Purchasely.Builder(application).apiKey(brandSetup.purchaselyApiKey).logLevel(LogLevel.ERROR)
            .readyToOpenDeeplink(true).stores(listOf(GoogleStore())).build()
        // Handlers are registered after build and before start, so they are in place when the SDK
        // starts.
        Purchasely.setPaywallActionsInterceptor(paywallActionsInterceptor)
        Purchasely.setPurchaseListener(purchaseListener)
        Purchasely.setEventListener(eventListener)
        Purchasely.start()
    }
}
