/*
 * Assembles the account SDK from settings, an API client, sign-in connectors and listeners, and
 * keeps one SDK instance for the whole process. The API client pairs the device store with a
 * remote service that is built lazily on first use. That service derives its OkHttp client from
 * the shared companion client and adds an interceptor that attaches the API key, and the current
 * access token when there is one, to every request; both Apollo and the raw post path use that
 * client. The account store reaches the service as a lazy token source through branch 24 of
 * IndexedFunction.
 */
package unnamed

import android.content.Context
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.network.okHttpClient
import com.telsanex.bliss.network.model.APIDevices
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

// The PMC connect SDK as AppModule.provideCoreSdk builds it: settings, API client, sign-in
// connectors and the process-wide instance.

/** The AWS app id the account API is reached with, and the sign-in connectors to offer. */
class ConnectSettings(val awsAppId: String, val connectorTypes: List<ConnectorType>)

sealed interface ConnectorType

/** The e-mail and password connector. */
object DefaultConnectorType : ConnectorType

/** A brand the sign-in screens are shown for. */
class ConnectBrand(val name: String, val isEnabled: Boolean)

class BrandHolder(val currentBrand: ConnectBrand)

/** What the app hands the SDK; [accountStore] keeps the signed-in account's tokens. */
class ConnectConfig(
    val context: Context,
    val settings: ConnectSettings,
    val brandProvider: Any,
    val accountStore: AccountAuthStore,
)

/** Sign-in events of the SDK, for the app's tracking. */
class ConnectAnalytics(val config: ConnectConfig)

class TrackingConfig {
    var analytics: ConnectAnalytics? = null
    var callback: Any? = null
}

/** The SDK's own storage on the device. */
class LocalStore(val context: Context)

/**
 * The account API's client: [local] is the device store, [remote] the GraphQL service. The
 * settings are the endpoint, the AWS app id, the API key and a lazy token source.
 */
class ConnectApiClient(context: Context, localStore: LocalStore, config: ValueQuad) {
    val local: Any = localStore
    /**
     * The service is built only when service is first read, so the shared httpClient has to be set
     * before that read, not before this client is constructed. From config, the first value is the
     * endpoint, the third the API key and the fourth the lazy token source.
     */
    val remote: Any = ConnectRemote(lazy {
        ApiService(
            config.first as String,
            config.third as String,
            config.fourth as Lazy<*>,
        )
    })

    companion object {
        /**
         * The HTTP client the account API's Apollo client is built on. A start command or a test
         * sets one with the account service stand-in (standin.AccountServiceStandIn) added as an
         * interceptor before the SDK is built.
         */
        var httpClient: OkHttpClient = OkHttpClient()
    }
}

class ConnectRemote(val service: Lazy<ApiService>)

/**
 * The account GraphQL service. Requests carry the API key and, once someone is signed in, the
 * access token the token source gives.
 */
class ApiService(private val serverUrl: String, apiKey: String, tokenSource: Lazy<*>) {
    /**
     * newBuilder copies the shared client at this moment, so later changes to
     * ConnectApiClient.httpClient do not reach this service.
     */
    val httpClient: OkHttpClient = ConnectApiClient.httpClient.newBuilder()
        // First, so the base client's interceptors (a stand-in answering in place of the service) see both headers.
        .apply { interceptors().add(0, okhttp3.Interceptor { chain ->
            val request = chain.request().newBuilder().header("x-api-key", apiKey)
            (tokenSource.value as AccountAuthStore).getAccessToken("pmc")?.let {
                // The token is looked up on every request, so a sign-in or sign-out applies from
                // the next call. With no token, the header is left off.
                request.header("Authorization", it.token)
            }
            chain.proceed(request.build())
        }) }
        .build()

    /**
     * Apollo goes through the same client, so its requests carry the same headers.
     */
    val apolloClient: ApolloClient = ApolloClient.Builder().serverUrl(serverUrl).okHttpClient(httpClient).build()

    /**
     * Sends one GraphQL operation and gives its "response" result; an error of the service is
     * thrown with the service's message.
     */
    suspend fun post(query: String, variables: JSONObject): Any = withContext(Dispatchers.IO) {
        // The body has the shape {"query": ..., "variables": {...}} and is sent as
        // application/json.
        val body = JSONObject().put("query", query).put("variables", variables).toString()
            .toRequestBody("application/json".toMediaType())
        // execute blocks, which is why the call runs on the IO dispatcher. use closes the response
        // once its body is read, and a missing body throws through the !!.
        val answer = httpClient.newCall(okhttp3.Request.Builder().url(serverUrl).post(body).build()).execute()
            .use { JSONObject(it.body!!.string()) }
        // Any errors array fails the call, even when data is present, and only the first error's
        // message is kept.
        answer.optJSONArray("errors")?.let { throw IOException(it.getJSONObject(0).optString("message")) }
        // Throws JSONException when data or response is missing.
        answer.getJSONObject("data").get("response")
    }

    /** The account's devices, which the content API lists. */
    suspend fun getUserDevices(): APIDevices? = userDevices()

    /** Removes one device from the account; the answer lists the devices left. */
    suspend fun removeUserDevice(key: String): APIDevices? = removeDevice(key)
}

class ConnectSessionManager(val store: LocalStore, val service: ApiService)

class AuthRepository(val context: Context, val sessionManager: ConnectSessionManager)

/** One sign-in connector; all share the repository. */
class AuthConnector(val repository: AuthRepository)

/** Listeners of the SDK's sign-in events. */
class ListenerRegistry {
    val listeners = ArrayList<Any>()
}

class ConnectSdkConfig(
    val context: Context,
    val apiClient: ConnectApiClient,
    val trackingConfig: TrackingConfig,
    val connectors: List<AuthConnector>,
    val listeners: ListenerRegistry,
    val isEnabled: Boolean,
    val brand: ConnectBrand,
)

class ConnectSdk(val config: ConnectSdkConfig) {
    companion object {
        /**
         * Reading it before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var instance: ConnectSdk
        /**
         * Kept apart from the lateinit property, so it changes only where code sets it.
         */
        var initialized = false
    }
}

/**
 * Function objects told apart by [index]. Branch 24 gives the connect SDK's token
 * source: the account store of a ConnectConfig.
 */
class IndexedFunction(val index: Int, val arg: Any) : () -> Any {
    /**
     * Any index other than 24 throws IllegalStateException naming that index.
     */
    override fun invoke(): Any = when (index) {
        // The cast requires arg to be a ConnectConfig.
        24 -> (arg as ConnectConfig).accountStore
        else -> throw IllegalStateException("IndexedFunction $index")
    }
}

/**
 * Only the file's output stream is closed; input stays open for the caller. Any failure, including
 * one partway through the copy, gives null.
 */
object FileUtils {
    /** Writes [input] to [file] and gives its path, or null when it cannot be written. */
    fun saveStream(file: File, input: InputStream): String? =
        runCatching { file.outputStream().use { input.copyTo(it) }; file.path }.getOrNull()
}
