/*
 * Builds one GraphQL client entirely in the constructor from the config and the context holder. It
 * adds an auth header interceptor and a normalized cache with a network-first fetch policy, then
 * picks the HTTP cache setup by whether the holder supplies settings. With settings, one OkHttp
 * client with a disk cache backs both the HTTP and the WebSocket engine. Without them, a
 * file-backed HTTP cache is attached through interceptors that share a request-key map. The
 * builder's accumulated state then yields the HTTP transport, the subscription transport and the
 * client; five lazy properties are each built by LazyInitializer with a different index.
 */
package unnamed

import android.content.Context

import com.facebook.appevents.iap.InAppPurchaseAutoLogger
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.OkHttpClient.Builder

class ApolloClientFactory(config: ApolloConfig, platformApiClientSetup: AppContextHolder) {

    val apolloClient: GraphQlClient

    init {
        val builder = GraphQlClientBuilder()
        builder.serverUrl = config.graphqlServerUri
        val context: Context = platformApiClientSetup.context
        // Credentials and a context-derived user agent go into one interceptor; it must be added
        // before the list is copied into the transport further down.
        val authInterceptor = AuthHeaderInterceptor(
            config.appUserName,
            config.appPassword,
            Http.getRelevantUserAgentHeaderValue(context)
        )
        val httpInterceptors = builder.httpInterceptors
        httpInterceptors.add(authInterceptor)

        // Normalized cache with a network-first fetch policy
        val store = CacheStore(MemoryCacheFactory(), InAppPurchaseAutoLogger, DefaultCacheResolver)
        val interceptors = builder.interceptors
        // These three stay in this order in the list handed to the client, so the store watcher,
        // the fetch-policy router and the store cache keep their relative positions.
        interceptors.add(StoreWatcherInterceptor(store))
        interceptors.add(FetchPolicyInterceptors.router)
        interceptors.add(StoreCacheInterceptor(store))
        // Each plus yields a context that must be reassigned to the builder, or the cache flag and
        // the fetch policy would be lost.
        builder.executionContext = builder.executionContext.plus(CacheFlagContext(true))
        builder.executionContext = builder.executionContext.plus(
            FetchPolicyExecutionContext(FetchPolicyInterceptors.networkFirst)
        )

        val settings = platformApiClientSetup.settings
        if (settings != null) {
            val platformSpecificSettings = settings.newBuilder()

            // The limit is 10 * 1024 * 1024 = 10,485,760 bytes, kept in "api-pmc" under the app
            // cache directory.
            platformSpecificSettings.cache = DiskCache(
                File(context.cacheDir, "api-pmc"),
                (10 * 1024 * 1024).toLong()
            )

            // Both engines share this client, so the default-engine fallbacks below are not used
            // on this path.
            val httpClient = OkHttpClient(platformSpecificSettings)
            builder.httpEngine = HttpClientEngine(httpClient)
            builder.webSocketEngine = WebSocketClientEngine(httpClient)
        } else {
            val cacheDirectory = File(context.cacheDir, "api-pmc")
            val httpCache = DiskHttpCache(FileSystems.system, cacheDirectory)
            val cachingInterceptor = CachingHttpInterceptor(httpCache)
            // This map is shared by the key interceptor and the Apollo-level cache interceptor,
            // and the key interceptor sits before the caching one in the HTTP list.
            val requestCacheKeys = LinkedHashMap<String, String>()
            httpInterceptors.add(RequestKeyHttpInterceptor(0, requestCacheKeys))
            httpInterceptors.add(cachingInterceptor)
            interceptors.add(HttpCacheApolloInterceptor(requestCacheKeys, cachingInterceptor))
        }

        // This throws IllegalStateException only when config.graphqlServerUri was null.
        check(builder.serverUrl != null) { "Apollo: 'serverUrl' is required" }
        val httpInterceptorList = ArrayList<HttpRequestInterceptor>()
        val serverUrl = builder.serverUrl!!
        val configuredEngine = builder.httpEngine
        httpInterceptorList.clear()
        // The transport gets this copy, so HTTP interceptors added to the builder after this point
        // are not used.
        httpInterceptorList.addAll(httpInterceptors)
        val requestComposer = GraphQlRequestComposer(serverUrl)
        // Only the no-settings path reaches here; it uses a plain client with 60000 ms (60 s)
        // connect and read timeouts.
        val httpEngine = configuredEngine ?: run {
            val clientBuilder = Builder()
            clientBuilder.connectTimeout(60000L, TimeUnit.MILLISECONDS)
            clientBuilder.readTimeout(60000L, TimeUnit.MILLISECONDS)
            HttpClientEngine(OkHttpClient(clientBuilder))
        }
        val networkTransport = HttpGraphQlTransport(requestComposer, httpEngine, httpInterceptorList, false)

        val webSocketServerUrl = builder.serverUrl
        // Subscriptions go over a WebSocket to the same server URL that was checked above.
        val subscriptionNetworkTransport: GraphQlTransport = if (webSocketServerUrl == null) {
            networkTransport
        } else {
            val serverUrlProvider = WebSocketServerUrl(webSocketServerUrl, null)
            val webSocketEngine = builder.webSocketEngine ?: WebSocketClientEngine(OkHttpClient())
            WebSocketGraphQlTransport(
                serverUrlProvider,
                ArrayList(),
                webSocketEngine,
                60000L,
                SubscriptionProtocolFactory(),
                null
            )
        }

        val customScalarAdapters = builder.customScalarAdaptersBuilder.build()
        // listOfNotNull(null) is empty, so the result holds exactly the interceptors collected
        // above, in order.
        val allInterceptors = listOfNotNull<GraphQlInterceptor>(null) + interceptors
        apolloClient = GraphQlClient(
            networkTransport,
            customScalarAdapters,
            subscriptionNetworkTransport,
            allInterceptors,
            builder.executionContext
        )
    }

    /**
     * Each property is computed on first access by a LazyInitializer bound to this factory, with
     * indexes 0 to 4.
     */
    val mainScope by lazy(LazyInitializer(this, 3))
    val dispatcher by lazy(LazyInitializer(this, 1))
    val networkStack by lazy(LazyInitializer(this, 0))
    val subscriptionManager by lazy(LazyInitializer(this, 4))
    val requestPipeline by lazy(LazyInitializer(this, 2))

}
