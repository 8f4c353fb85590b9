package unnamed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * The app's dependency graph, written by hand: one instance per process holding the singletons,
 * each built on first use from AppModule and the classes' own constructors, and the injection of
 * the screens' fields.
 */
class DependencyProvider private constructor(val context: Context) {

    /** The Purchasely key of this build: the stand-in SDK takes any. */
    val brandConfig by lazy { BrandConfig(listOf(BRAND_SCHEME), "") }

    val navigationHelper: NavigationHelper by lazy { NavigationHelperImpl(brandConfig, emptyList()) }

    /** AppsFlyer runs only with a developer key; this build has none. */
    val appsFlyerTracker: AppsFlyerTracker by lazy { AppsFlyerTrackerImpl(context, null) }

    val inAppHelper by lazy { InAppHelper(context) }

    val purchaseHelper by lazy { PurchaseHelper(context, inAppHelper) }

    /** Sets the injected fields of each screen as it is created; a screen joins as it builds. */
    fun inject(activity: BaseActivity) {
        when (activity) {
            else -> Unit
        }
    }

    /** Sets the injected fields of each fragment as it is attached; a fragment joins as it builds. */
    fun inject(fragment: BaseFragment) {
        when (fragment) {
            else -> Unit
        }
    }

    /**
     * The view models' factory: those whose constructors take the graph's objects are built here,
     * the others by [fallback] (the screen's own default factory).
     */
    fun viewModelFactory(fallback: ViewModelProvider.Factory): ViewModelProvider.Factory =
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                when (modelClass) {
                    else -> fallback.create(modelClass, extras)
                }
        }

    companion object {
        /** The scheme of the brand's own deep links (the manifest routes it to RoutingActivity). */
        const val BRAND_SCHEME = "kiosk"

        @Volatile
        private var instance: DependencyProvider? = null

        fun get(context: Context): DependencyProvider = instance ?: synchronized(this) {
            instance ?: DependencyProvider(context.applicationContext).also { instance = it }
        }
    }
}
