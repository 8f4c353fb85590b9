/*
 * Builds the application-wide objects: the lifecycle registry, consent storage, an OkHttp client,
 * a Moshi instance with java.time parsers, the Connect SDK, default shared preferences and the
 * SQLDelight database with its column adapters. Most functions build their result from their
 * parameters alone. provideCoreSdk also writes the global ConnectSdk.instance and
 * ConnectSdk.initialized fields. provideAppDatabase relies on the Moshi it receives for its
 * JSON-backed columns.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

import android.preference.PreferenceManager
import app.cash.sqldelight.db.SqlDriver
import com.squareup.moshi.Moshi
import com.telsanex.bliss.data.parsing.LocalDateParser
import com.telsanex.bliss.data.parsing.OffsetDateTimeParser

import dagger.internal.Preconditions
import java.time.LocalDate
import java.time.OffsetDateTime

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.OkHttpClient.Builder

/**
 * Application level module.
 */
object AppModule : DependencyModule {

    /**
     * Returns the registry held by the shared BlissLifecycleObserver. checkNotNull throws a
     * NullPointerException rather than returning null.
     */
    fun getSingletonConfig(): AppLifecycle {
        val registry = BlissLifecycleObserver.instance.registry
        Preconditions.checkNotNull(registry)
        return registry
    }

    /**
     * The factory is shared through its instance field, and null is passed as its second argument.
     */
    fun provideStorage(context: Context): ConsentProvider =
        ConsentProviderFactory.instance.create(context, null)

    fun provideHttpClient(context: Context, setup: DebugConfig): OkHttpClient =
        OkHttpClient(
            Builder().apply {
                // Connects and reads may each take up to 60 seconds before OkHttp fails the call
                // with a timeout.
                setConnectTimeout(60, TimeUnit.SECONDS)
                setReadTimeout(60, TimeUnit.SECONDS)
                // The interceptor gets the Context so it can take part in every request this
                // client makes.
                addInterceptor(CacheControlInterceptor(context))
            }
        )

    /**
     * Moshi has no built-in adapter for these java.time types, so without these two registrations
     * it cannot convert OffsetDateTime or LocalDate fields.
     */
    fun provideMoshi(): Moshi {
        val builder = Moshi.Builder()
        builder.add(OffsetDateTime::class.java, OffsetDateTimeParser())
        builder.add(LocalDate::class.java, LocalDateParser())
        return builder.build()
    }

    /**
     * Builds the SDK from pmcConfig, stores it in the global ConnectSdk fields and returns that
     * same instance. Calling it again replaces the earlier instance.
     */
    fun provideCoreSdk(fileUtils: FileUtils, pmcConfig: ConnectConfig): ConnectSdk {
        val analytics = ConnectAnalytics(pmcConfig)
        val context = pmcConfig.context
        val localStore = LocalStore(context)
        val settings = pmcConfig.settings
        val awsAppId = settings.awsAppId
        // LazyFactory.create wraps the token source, which is passed along in the fourth slot of
        // apiConfig.
        val tokenProvider = LazyFactory.create(IndexedFunction(24, pmcConfig))

        // The four slots carry the endpoint, the app id from settings, the API key and the token
        // provider. ConnectApiClient receives them only through this ValueQuad.
        val apiConfig = ValueQuad()
        apiConfig.first = "https://graphql.api.example/"
        apiConfig.second = awsAppId
        apiConfig.third = "API_KEY_PLACEHOLDER"
        apiConfig.fourth = tokenProvider

        val apiClient = ConnectApiClient(context, localStore, apiConfig)
        // Both casts throw ClassCastException if the client exposes other local or remote types.
        // The session manager needs the concrete store and service.
        val clientStore = apiClient.local as LocalStore
        val service = (apiClient.remote as ConnectRemote).service.value as ApiService
        val sessionManager = ConnectSessionManager(clientStore, service)
        val authRepository = AuthRepository(context, sessionManager)

        // The when is used as a value and has no else branch, so the connector type must have
        // DefaultConnectorType as its only case. Adding a type will not compile until it gets a
        // branch.
        val connectors = settings.connectorTypes.map { type ->
            when (type) {
                DefaultConnectorType -> AuthConnector(authRepository)
            }
        }

        val trackingConfig = TrackingConfig()
        trackingConfig.analytics = analytics
        // No tracking callback is set, so only the analytics object reaches the tracking config.
        trackingConfig.callback = null

        // The brand is read once, and its isEnabled flag is passed beside the brand itself.
        val currentBrand = (pmcConfig.brandProvider as BrandHolder).currentBrand
        val config = ConnectSdkConfig(
            context,
            apiClient,
            trackingConfig,
            connectors,
            ListenerRegistry(),
            currentBrand.isEnabled,
            currentBrand,
        )

        // The instance is assigned before initialized is set to true. Code that checks the flag
        // first will then find the instance already present.
        ConnectSdk.instance = ConnectSdk(config)
        ConnectSdk.initialized = true
        return ConnectSdk.instance
    }

    fun provideSharedPreferences(context: Context): SharedPreferences {
        // checkNotNull makes a missing default preferences object fail here instead of later.
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        Preconditions.checkNotNull(preferences)
        return preferences
    }

    /**
     * Every table adapter is built here and passed positionally. The argument order must match the
     * AppDatabaseImpl constructor, or an adapter goes to the wrong table.
     */
    fun provideAppDatabase(driver: SqlDriver, moshi: Moshi): AppDatabaseImpl {
        // One integer adapter is shared by every integer column below.
        val intAdapter = IntColumnAdapter.DEFAULT

        // The first two columns of this table use the integer adapter, and the last two use JSON
        // adapters.
        val homeNewsSelectionAdapter = ValueQuad()
        homeNewsSelectionAdapter.first = intAdapter
        homeNewsSelectionAdapter.second = intAdapter
        homeNewsSelectionAdapter.third = JsonValueAdapter()
        homeNewsSelectionAdapter.fourth = JsonValueAdapter()

        val issueOrderAdapter = TableColumnAdapter(intAdapter, 2)
        val recentSearchAdapter = RecentSearchAdapter(JsonValueAdapter())
        val topActuAdapter = TableColumnAdapter(intAdapter, 5)

        val doubleAdapter = DoubleColumnAdapter.DEFAULT
        val articleAdapter = ArticleAdapter()
        articleAdapter.word_countAdapter = intAdapter
        articleAdapter.caracter_countAdapter = intAdapter
        articleAdapter.reading_countAdapter = intAdapter
        articleAdapter.like_countAdapter = intAdapter
        articleAdapter.favorite_stateAdapter = intAdapter
        // Reading progress is stored as a double, while the other article counters are integers.
        articleAdapter.read_progressAdapter = doubleAdapter

        val brandAdapter = BrandAdapter()
        brandAdapter.positionAdapter = intAdapter
        brandAdapter.favorite_stateAdapter = intAdapter

        val categoryAdapter = TableColumnAdapter(intAdapter, 0)

        val dateAdapter = DateColumnAdapter.DEFAULT
        val availableFormatAdapter = ListColumnAdapter()
        // Siblings and issue data go through the Moshi passed into this function, so they depend
        // on its registered adapters.
        val siblingsAdapter = JsonValueAdapter(moshi, 1)
        val issueAdapter = IssueTableAdapter()
        issueAdapter.numberAdapter = intAdapter
        issueAdapter.pagesAdapter = intAdapter
        issueAdapter.release_dateAdapter = dateAdapter
        issueAdapter.format_ratioAdapter = doubleAdapter
        issueAdapter.favorite_stateAdapter = intAdapter
        issueAdapter.last_seen_pageAdapter = intAdapter
        issueAdapter.availableFormatAdapter = availableFormatAdapter
        issueAdapter.userLastSeenPageAdapter = intAdapter
        issueAdapter.siblingsAdapter = siblingsAdapter

        val issueDataAdapter = TableColumnAdapter(JsonValueAdapter(moshi, 0), 1)
        val issuePageAdapter = TableColumnAdapter(intAdapter, 3)
        val titleAdapter = TableColumnAdapter(intAdapter, 4)
        val selectionsAdapter = SelectionsAdapter(ListColumnAdapter())

        return AppDatabaseImpl(
            driver,
            homeNewsSelectionAdapter,
            issueOrderAdapter,
            recentSearchAdapter,
            topActuAdapter,
            articleAdapter,
            brandAdapter,
            categoryAdapter,
            issueAdapter,
            issueDataAdapter,
            issuePageAdapter,
            selectionsAdapter,
            titleAdapter,
        )
    }
}
