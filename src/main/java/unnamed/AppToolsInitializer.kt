/*
 * Declares a startup tool contract and a holder for the ordered list of tools the application
 * initializes.
 */
package unnamed

import android.app.Application

/**
 * A third-party tool the app sets up when it starts.
 */
interface PurchaselyDelegate {
    fun initialize(application: Application)
}

/**
 * The tools the application initializes at start, in order.
 */
class AppToolsInitializer(val tools: List<PurchaselyDelegate>)
