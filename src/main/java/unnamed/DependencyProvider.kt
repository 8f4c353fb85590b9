package unnamed

import android.content.Context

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

    /** Sets the injected fields of each screen as it is created; a screen joins as it builds. */
    fun inject(activity: BaseActivity) {
        when (activity) {
            else -> Unit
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
