/*
 * Builds the app's object graph by hand. Almost every dependency is a lazy property, created on
 * first read from AppModule factories or constructors and then reused, so the order of
 * construction follows the order of first reads. The inject overloads copy these singletons into
 * the application, activities and fragments according to their runtime type. viewModelFactory
 * builds the view models that need graph objects and hands the rest to a fallback. The companion
 * keeps one provider per application context, and no two lazies may read each other, since that
 * first access would recurse.
 */
package unnamed

import android.accounts.AccountManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.telsanex.reader.tracking.model.ReadEvent
import com.telsanex.reader.tracking.sync.worker.UserTrackingWorker
import com.google.firebase.FirebaseApp
import com.telsanex.avengers.components.AvengersApplication
import java.util.UUID
import com.telsanex.avengers.ui.splash.SplashActivity
import com.telsanex.avengers.ui.RoutingActivity
import com.telsanex.avengers.ui.main.MainActivityImpl
import com.telsanex.bliss.ui.reader.ReaderActivity
import com.telsanex.avengers.kiosk.ui.MagFragment
import com.telsanex.avengers.ui.splash.SplashViewModel
import com.telsanex.avengers.ui.account.AccountViewModel
import com.telsanex.avengers.ui.account.AvengerLoginFragment
import com.telsanex.avengers.ui.account.ProfileFragment
import com.telsanex.avengers.ui.settings.SettingsFragment
import com.telsanex.bliss.ui.devices.DevicesViewModel
import com.telsanex.avengers.kiosk.ui.downloaded.DownloadedMagViewModel
import com.telsanex.avengers.kiosk.ui.purchased.PurchasedMagViewModel
import com.telsanex.avengers.kiosk.ui.favorites.FavoriteMagViewModel
import com.telsanex.avengers.kiosk.ui.userlist.UserListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import com.telsanex.avengers.ui.favorites.FavoritesFragment
import com.telsanex.avengers.ui.kiosk.userlist.UserListFragment
import com.telsanex.avengers.kiosk.ui.KioskBrandFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.bliss.subscription.viewmodel.SubscribeViewModel
import com.telsanex.avengers.kiosk.ui.all.AllMagsFragment
import com.telsanex.bliss.ui.all.pager.pms.AllPMSViewModel
import com.telsanex.avengers.subscription.ui.SubscriptionActivity
import com.telsanex.avengers.subscription.ui.SubscriptionsViewModel

/**
 * The app's dependency graph, written by hand: one instance per process holding the singletons,
 * each built on first use from AppModule and the classes' own constructors, and the injection of
 * the screens' fields.
 */
class DependencyProvider private constructor(val context: Context) {

    /** The Purchasely key of this build: the stand-in SDK takes any. */
    val brandConfig by lazy { BrandConfig(listOf(BRAND_SCHEME), "") }

    /** The PMC links go to the PMC client's provider, the only one it is built with. */
    val navigationHelper: NavigationHelper by lazy {
        // Casts accountHelper to AppAccountHelper, so that property must keep building that class,
        // and takes the first provider, which throws if the list is empty. Reading
        // navigationHelper therefore also builds the whole account chain.
        NavigationHelperImpl(brandConfig, listOf(PmcDeeplinkHandler((accountHelper as AppAccountHelper).client.config.providers.first())))
    }

    /** AppsFlyer runs only with a developer key; this build has none. */
    val appsFlyerTracker: AppsFlyerTracker by lazy { AppsFlyerTrackerImpl(context, null) }

    /**
     * SupervisorJob stops one failed child from cancelling the others. The scope runs on the main
     * thread and nothing here cancels it.
     */
    val appScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }

    val appDispatchers by lazy { AppDispatchers() }

    /**
     * Reads the installed package's debuggable flag, so the value follows how the package was
     * built rather than a constant.
     */
    val debugConfig by lazy { DebugConfig(context, context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) }

    val preferences by lazy { AppModule.provideSharedPreferences(context) }

    val moshi by lazy { AppModule.provideMoshi() }

    val httpClient by lazy { AppModule.provideHttpClient(context, debugConfig) }

    /**
     * Opens or creates the database file named DATABASE_NAME with TypeSystemAdapter's schema;
     * database and readerEventProcessor share this one driver.
     */
    val sqlDriver by lazy { AndroidSqliteDriver(TypeSystemAdapter.INSTANCE.asSqlSchema(), context, DATABASE_NAME) }

    val database by lazy { AppModule.provideAppDatabase(sqlDriver, moshi) }

    /** The reader's reading events: kept in the database, sent by UserTrackingWorker. */
    val readerEventProcessor by lazy {
        // The trailing lambda given to ReaderEventDatabase schedules the sync work through
        // EventSynchronizer, which links stored events to UserTrackingWorker.
        ReaderEventProcessor(appScope, appDispatchers, ReaderEventDatabase(sqlDriver, moshi.adapter(ReadEvent::class.java)) {
            EventSynchronizer.schedule(context)
        })
    }

    /** Builds the app's workers with their dependencies from the graph. */
    val workerFactory = object : WorkerFactory() {
        // The factory object is created with the provider, but it reads readerEventProcessor and
        // rightsApiService only when a UserTrackingWorker is requested; every other class name
        // goes to bookmarkWorker.
        override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
            when (workerClassName) {
                UserTrackingWorker::class.java.name -> UserTrackingWorker(appContext, workerParameters,
                    EventSynchronizer(readerEventProcessor.readerEventDb, rightsApiService.api))
                else -> bookmarkWorker(appContext, workerClassName, workerParameters)
            }
    }

    /**
     * This one consent store serves as consentManager, as consentProvider, as the tracker's
     * consent source and as MainActivityImpl's consentReader.
     */
    val consentManager by lazy { AppModule.provideStorage(context) }

    /** The consent screens' settings, over the consent store. */
    val consentConfig by lazy { ConsentConfig(context) }

    /** Sends the mediarithmics CMP hit at the end of the consent step. */
    val consentTracker by lazy { ConsentTracker(AppPreferences(context, preferences), httpClient, MediarithmicsSettings.cmpHitEndpoint, appScope) }

    val pushHelper by lazy { PushHelper() }

    /**
     * The tracker reports to Firebase: Firebase starts here if its init provider has not started it
     * (a host that runs no content provider); after the provider this does nothing.
     */
    val trackingHelper: TrackingHelper by lazy {
        FirebaseApp.initializeApp(context)
        // WitnessConfig casts the context to Application and to AvengersApplication, so the graph
        // must be made from that application's context; get ensures this by always passing
        // applicationContext.
        WitnessTrackerImpl(
            context,
            // The mediarithmics component is told the screen views and events too.
            WitnessConfig(context as Application, APP_VERSION, APP_TYPE, listOf((context as AvengersApplication).lazyComponent), emptyList(), consentManager),
            pushHelper,
            appsFlyerTracker,
            consentManager,
            preferences,
        )
    }

    val advertProvider: AdvertProvider by lazy { NoAdvertProvider() }

    val accountStore by lazy { AccountAuthStore(AccountManager.get(context), AccountConfig(ACCOUNT_TYPE), appScope) }

    /** The PMC connect SDK; its account service is the one ConnectApiClient's HTTP client reaches. */
    val connectConfig by lazy {
        // The connect SDK's config receives the same accountStore as the account client, so both
        // read and write the same stored accounts.
        ConnectConfig(context, ConnectSettings(AWS_APP_ID, listOf(DefaultConnectorType)), BrandHolder(ConnectBrand(APP_TYPE, true)), accountStore)
    }

    val accountHelper: AccountHelper by lazy {
        val sdk = AppModule.provideCoreSdk(FileUtils, connectConfig)
        // Casts the SDK's remote to ConnectRemote and its service to ApiService; an SDK built with
        // another remote would make these casts throw ClassCastException.
        val service = (sdk.config.apiClient.remote as ConnectRemote).service.value as ApiService
        AppAccountHelper(createTorviToClient(context, accountStore, service, Bundle(), APP_TYPE))
    }

    val inAppHelper by lazy { InAppHelper(context) }

    val purchaseHelper by lazy { PurchaseHelper(context, inAppHelper) }

    /**
     * purchaseHelper, subscriptionRepository and PurchasedMagViewModel all share the one
     * InAppHelper.
     */
    val subscriptionRepository by lazy { SubscriptionRepositoryImpl(inAppHelper) }

    val signupServiceBuilder by lazy { SignupServiceBuilder(context.getString(R.string.app_name)) }

    internal val rightsApiService by lazy { RightsApiService(httpClient, moshi) }

    val coverHelper by lazy { CoverHelper() }

    val magazineRepository by lazy { MagazineRepository(database, coverHelper, appDispatchers) }

    /**
     * The same CoverHelper instance goes to the repository, the catalog synchronizer and the
     * offline issue manager, so a cover set through one is seen by the others.
     */
    val catalogSynchronizer by lazy { CatalogSynchronizer(rightsApiService.api, database, magazineRepository, coverHelper) }

    val rightDataSource by lazy { RightDataSource(database, appDispatchers) }

    /** Follows connectivity while the app is in front: its callback is registered on each resume, dropped on pause. */
    val networkMonitor by lazy {
        // The collector starts on the first read of networkMonitor, not when the provider is
        // built, and runs in the process-wide lifecycle scope.
        NetworkMonitor(context).also { ProcessLifecycleOwner.get().lifecycleScope.launch { ResultStreamCollector(it).run() } }
    }

    val purchaselyInitializer by lazy { PurchaselyInitializer(appScope, brandConfig, context, accountHelper, debugConfig, PmcConfig()) }

    /**
     * The list holds only purchaselyInitializer; other startup tools that should run through
     * appToolsInitializer go in this list.
     */
    val appToolsInitializer by lazy { AppToolsInitializer(listOf(purchaselyInitializer)) }

    /** Identifies this run of the app in every page hit the tracker sends. */
    val pageHitId by lazy { UUID.randomUUID().toString() }

    internal val userRightHelper by lazy {
        // Building this helper also builds networkMonitor, and with it the connectivity collector,
        // as well as the account helper. inject(application) reads it eagerly.
        UserRightHelper(
            AppModule.getSingletonConfig(),
            appScope,
            debugConfig,
            appDispatchers,
            rightsApiService,
            inAppHelper,
            accountHelper,
            rightDataSource,
            catalogSynchronizer,
            networkMonitor,
        )
    }

    /**
     * LocalData receives the same database instance as the repositories, so issuesOfTitle listens
     * on the driver that they use.
     */
    val dataService by lazy { DataService(LocalData(database, appDispatchers), magazineRepository) }

    /** The kiosk home's cells; a click goes to the listener of the kiosk home the cell is in. */
    val issueAdapterDependencies by lazy {
        IssueAdapterDependencies(IssueViewHolderFactory(), object : IssueClickListener {
            // A new BrandClickListener is made for each click. findFragment walks up from the view
            // to its fragment and throws IllegalStateException if the view is not inside one.
            override fun onIssueClick(view: android.view.View, issue: IssueItem) =
                BrandClickListener(androidx.fragment.app.FragmentManager.findFragment(view)).onIssueClick(view, issue)
        })
    }

    val subscriptionWatcher by lazy { SubscriptionWatcher(appScope, userRightHelper) }

    /** The remote config of the "firebase" namespace, as FirebaseStartup sets it up. */
    val config: Lazy<RemoteConfigValues> = lazy { FirebaseAppFactory.getApp("firebase").remoteConfig }
    /** The issue page's: issues kept offline, the reading sessions. */
    val issueHelper by lazy {
        // Reads issueFileStorage, which is declared further down. This works because lazy bodies
        // run only after construction; it would fail if a property were read while the constructor
        // is still running.
        OfflineIssueManager(BlissLifecycleObserver.instance.registry, appScope, context, issueFileStorage, coverHelper, dataService, rightsApiService.api,
            ParutionPersister(dataService, appDispatchers), AppEnvironment(issueFileStorage.fsHelper, httpClient, appDispatchers, dataService),
            accountHelper, appDispatchers, rightsApiService, rightDataSource, networkMonitor)
            .also { ProcessLifecycleOwner.get().lifecycle.addObserver(it) } // downloads stop with the app
    }

    val sessionRepository by lazy {
        SessionRepository(magazineRepository, ContentSyncRunner(dataService, catalogSynchronizer, appDispatchers, trackingHelper))
    }
    val issueFileStorage by lazy { IssueFileStorage(context, FileCache(context)) }
    /**
     * Only the Jpg export format has a renderer registered, ReaderFragment.
     */
    val pageUriLoader by lazy { PageUriLoader(dataService, issueHelper, rightsApiService.api, appDispatchers, networkMonitor,
        RendererRegistry(mapOf(ExportFormat.Jpg to ReaderFragment::class.java)), issueFileStorage) }
    val readerHelper by lazy { ReaderHelper(rightsApiService.api, preferences, magazineRepository, issueFileStorage) }
    /** The articles of the reader's HTML mode: a downloaded issue's files, else the content API. */
    val articleSyncRepository by lazy { ArticleSyncRepository(dataService, rightsApiService.api, networkMonitor, issueFileStorage, appDispatchers, issueHelper) }

    /** Sets the application's fields before its onCreate reads them. */
    fun inject(application: AvengersApplication) {
        // Each read below builds its property, so injecting the application creates tracking, user
        // rights (with the account helper and network monitor) and the subscription watcher up
        // front.
        application.dependencyProvider = this
        application.sessionHelper = this
        application.debuggable = debugConfig
        application.trackingHelper = trackingHelper
        application.advertProvider = advertProvider
        application.pageHitId = pageHitId
        application.userRightHelper = userRightHelper
        application.subscriptionWatcher = subscriptionWatcher
        application.appToolsInitializer = appToolsInitializer
        // Because this is a Provider, a new converter is built on each get(), and the account
        // helper is reached only then.
        application.mediarithmicsTrackingConverter = javax.inject.Provider { MediarithmicsActivityConverter(accountHelper, moshi) }
    }
    /** The consent choices kept from the CMP. */
    val consentProvider: ConsentProvider get() = consentManager

    /** The "my library" hub's sections; each joins as its screen builds. */
    val userListEntryFactory by lazy { UserListEntryFactory(mapOf(
        UserListFeature.LastReadMag to PreviouslyReadViewFactory(IssueViewHolderFactory(), object : IssueClickListener {
            // Opens ReaderActivity with the issue's identifier under "id", the same key from which
            // ReaderViewModel reads its id.
            override fun onIssueClick(view: android.view.View, issue: IssueItem) = view.context.startActivity(
                android.content.Intent(view.context, ReaderActivity::class.java).putExtra("id", issue.identifier).putExtra("title", issue.title))
        }),
        UserListFeature.Bookmarks to UserListLinkFactory(R.string.title_favorites, R.id.favorites),
        UserListFeature.DownloadedMag to UserListLinkFactory(R.string.downloaded_mags, R.id.downloadedMag),
        UserListFeature.PurchasedMag to UserListLinkFactory(R.string.purchased_mags, R.id.purchasedMag),
    )) }

    /** Sets the injected fields of each screen as it is created; a screen joins as it builds. */
    fun inject(activity: BaseActivity) {
        // Matches on the runtime class and takes the first branch that fits, so a subclass must
        // come before a base it extends; an activity not listed gets nothing.
        when (activity) {
            is SplashActivity -> {
                activity.trackingHelper = trackingHelper
                activity.navigationHelper = navigationHelper
            }
            is RoutingActivity -> {
                activity.navigationHelper = navigationHelper
                activity.appsFlyerTracker = appsFlyerTracker
            }
            is ReaderActivity -> {
                // Each reader activity gets a new AppPreferences wrapper over the shared
                // preferences.
                activity.preferenceHelper = AppPreferences(context, preferences)
                activity.readerHelper = readerHelper
                activity.analyticsHelper = trackingHelper
            }
            is MainActivityImpl -> {
                activity.pushHelper = pushHelper
                // The kiosk brand destination is the only home section.
                activity.homeSectionId = setOf(R.id.kioskBrand)
                activity.appHelper = AppHelper()
                activity.accountHelper = accountHelper
                activity.consentReader = consentManager
                activity.activityResult = ActivityResultContracts.StartActivityForResult()
                activity.postCreateActions = PostCreateActionsImpl(accountHelper, consentConfig, advertProvider)
            }
            is SubscriptionActivity -> {
                activity.purchaselyHelper = purchaselyInitializer
                activity.signupServiceBuilder = signupServiceBuilder
                activity.activityResult = ActivityResultContracts.StartActivityForResult()
                activity.accountHelper = accountHelper
            }
            else -> Unit
        }
    }

    /** Sets the injected fields of each fragment as it is attached; a fragment joins as it builds. */
    fun inject(fragment: BaseFragment) {
        // Fragments that are not listed are left untouched. The favorites tab Provider builds a
        // new FavoriteMagFragment on each request, and that fragment comes back through this
        // method to get its tracker.
        when (fragment) {
            is UserListFragment -> fragment.entryFactory = userListEntryFactory
            is KioskBrandFragment -> {
                fragment.issueRepository = magazineRepository
                fragment.brandRepository = BrandRepositoryImpl(dataService)
                fragment.issuesListInitializer = issueAdapterDependencies
                fragment.resourceProvider = ResourceProvider(context)
                fragment.brandSetup = brandConfig
            }
            // The favorites tabs join as their fragments build.
            is FavoritesFragment -> fragment.tabFactory = mapOf(FavoritesTab.Magazine to javax.inject.Provider { FavoriteMagFragment() })
            is FavoriteMagFragment -> fragment.tracker = trackingHelper
            is AvengerLoginFragment -> {
                fragment.userHelper = accountHelper
                fragment.activityResult = ActivityResultContracts.StartActivityForResult()
                fragment.navigationTracker = trackingHelper
                fragment.signupServiceBuilder = signupServiceBuilder
            }
            is ProfileFragment -> {
                fragment.userHelper = accountHelper
                fragment.extraAccountSection = accountSections(fragment)
            }
            is BrandMagazineFragment -> fragment.viewModelFactory = viewModelFactory(ViewModelProvider.NewInstanceFactory())
            is AllMagsFragment -> fragment.brandViewModelFactory = BrandViewModelFactory(BrandRepositoryImpl(dataService))
            is AccountFragment -> fragment.tracker = trackingHelper
            is MagFragment -> injectMagFragment(fragment)
            is SettingsFragment -> {
                fragment.debuggable = debugConfig
                fragment.pushHelper = pushHelper
                // The same ConsentConfig fills both consentHelper and consentConfig.
                fragment.consentHelper = consentConfig
                fragment.consentConfig = consentConfig
                fragment.advertProvider = advertProvider
                fragment.analytics = trackingHelper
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
            // View models are matched by exact class, so a subclass goes to fallback; the
            // unchecked as T casts hold because each branch builds the class it matched.
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                when (modelClass) {
                    // cast() checks the type at run time, unlike the unchecked as T of the other
                    // branches.
                    SplashViewModel::class.java -> modelClass.cast(SplashViewModel(advertProvider, accountHelper))!!
                    SubscribeViewModel::class.java -> modelClass.cast(SubscribeViewModel(ObserveSubscriptionState(subscriptionRepository)))!!
                    AccountViewModel::class.java -> AccountViewModel(accountHelper) as T
                    // The kiosk home lists every title; it is not opened on one (title id 0).
                    TitleIssueCountStore::class.java -> TitleIssueCountStore(dataService, catalogSynchronizer, userRightHelper, 0) as T
                    // accountHelper is read first, so the account helper and its SDK are built
                    // before ConnectSdk.instance is used.
                    DevicesViewModel::class.java -> accountHelper.let {
                        DevicesViewModel(it, (ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value, networkMonitor) as T
                    }
                    // A title's issues of one year, both named by the fragment's arguments.
                    FeedViewModel::class.java -> extras[androidx.lifecycle.DEFAULT_ARGS_KEY]!!.let {
                        // Both arguments must be present, and the id must be numeric; a missing
                        // key throws NullPointerException and an id like "abc" throws
                        // NumberFormatException, while "12" opens title 12.
                        FeedViewModel(dataService.local, magazineRepository,
                            it.getString(BaseTitleFragment.ARG_ID)!!.toInt(), it.getString(BaseTitleFragment.ARG_YEAR)!!) as T
                    }
                    AllPMSViewModel::class.java -> AllPMSViewModel(magazineRepository, userRightHelper) as T
                    // Each ViewModelHost gets its own SyncSessionJob over the shared session
                    // repository.
                    ViewModelHost::class.java -> ViewModelHost(magazineRepository, rightDataSource, appDispatchers, trackingHelper, SyncSessionJob(sessionRepository)) as T
                    // The issue the reader opens is its intent's "id" extra.
                    UserListViewModel::class.java -> UserListViewModel(magazineRepository) as T
                    DownloadedMagViewModel::class.java -> DownloadedMagViewModel(magazineRepository, issueHelper) as T
                    PurchasedMagViewModel::class.java -> PurchasedMagViewModel(inAppHelper, dataService, issueHelper) as T
                    FavoriteMagViewModel::class.java -> FavoriteMagViewModel(magazineRepository) as T
                    // A missing "id" becomes the empty string. The same id goes to the page view
                    // tracker and to each per-article tracker that the lambda builds.
                    ReaderViewModel::class.java ->
                        extras[androidx.lifecycle.DEFAULT_ARGS_KEY]?.getString("id").orEmpty().let { id ->
                            ReaderViewModel(readerHelper, id, TrackedArticleView(context, debugConfig, id, readerEventProcessor, TrackingOrigin("reader")),
                                issueHelper, userRightHelper, ImageRequestCreator(appScope, FetcherFactory(issueFileStorage.fsHelper, issueFileStorage,
                                    AppPreferences(context, preferences), networkMonitor, appDispatchers, appDispatchers.io)), pageUriLoader, articleSyncRepository)
                                { articleId -> TrackedArticleView(context, debugConfig, id, articleId, readerEventProcessor, TrackingOrigin("reader")) }
                        } as T
                    SubscriptionsViewModel::class.java -> accountHelper.let {
                        SubscriptionsViewModel((ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value,
                            networkMonitor, purchaseHelper, RefreshSubscriptionState(subscriptionRepository)) as T
                    }
                    else -> fallback.create(modelClass, extras)
                }
        }

    companion object {
        /** The scheme of the brand's own deep links (the manifest routes it to RoutingActivity). */
        const val BRAND_SCHEME = "kiosk"

        /**
         * Passed to the tracker's WitnessConfig. It is set by hand, separately from the
         * BuildConfig.VERSION_NAME that the contact extras report.
         */
        const val APP_VERSION = "3.3.1"

        /**
         * Used as the tracker's app type, the connect brand's type and the account client's type.
         */
        const val APP_TYPE = "android"

        const val ACCOUNT_TYPE = "com.telsanex.account"

        /**
         * The SQLite file name; a different name opens a new, empty database, because the old file
         * is not read.
         */
        const val DATABASE_NAME = "bliss.db"

        /** The account API's app id; the API is reached through its stand-in here. */
        const val AWS_APP_ID = "app"

        /**
         * Every read and write of instance happens inside get's lock; the stored provider is
         * matched to the application context by identity.
         */
        @Volatile
        private var instance: DependencyProvider? = null

        /** The graph of the running application (a new application, as a test host makes, gets a new graph). */
        fun get(context: Context): DependencyProvider = synchronized(this) {
            // Compares the stored provider's context by identity with the current
            // applicationContext. If they differ, a new graph replaces the stored one and the old
            // graph's objects are dropped, so a test that creates a second application gets fresh
            // singletons.
            instance?.takeIf { it.context === context.applicationContext }
                ?: DependencyProvider(context.applicationContext).also { instance = it }
        }
    }
}
