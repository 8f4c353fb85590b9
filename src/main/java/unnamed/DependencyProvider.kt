package unnamed

import android.content.Context
import com.telsanex.avengers.ui.account.AccountViewModel
import com.telsanex.avengers.ui.account.AvengerLoginFragment
import com.telsanex.avengers.ui.account.ProfileFragment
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

    /** The signed-in account, read through the PMC client the application builds at start. */
    val accountHelper: AccountHelper by lazy { AppAccountHelper(TorviToClient.instance!!) }

    /**
     * The extra rows of the profile screen by feature; a feature's row joins as its screen builds.
     */
    val extraAccountSections: Map<AccountFeature, FeatureEntry> by lazy { emptyMap() }

    /** Sets the injected fields of each screen as it is created; a screen joins as it builds. */
    fun inject(activity: BaseActivity) {
        when (activity) {
            else -> Unit
        }
    }

    /** Sets the injected fields of each fragment as it is attached; a fragment joins as it builds. */
    fun inject(fragment: BaseFragment) {
        when (fragment) {
            is AvengerLoginFragment -> {
                fragment.userHelper = accountHelper
                fragment.activityResult = LoginActivityResultContract()
            }
            is ProfileFragment -> {
                fragment.userHelper = accountHelper
                fragment.extraAccountSection = extraAccountSections
            }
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
                    AccountViewModel::class.java -> AccountViewModel(accountHelper) as T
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
