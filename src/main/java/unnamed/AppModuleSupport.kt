package unnamed

import java.util.concurrent.TimeUnit

// Library types and functions under the names AppModule and ApolloClientFactory use.

typealias HttpClient = okhttp3.OkHttpClient
typealias HttpClientBuilder = okhttp3.OkHttpClient.Builder

fun HttpClientBuilder.setConnectTimeout(timeout: Long, unit: TimeUnit) = connectTimeout(timeout, unit)

fun HttpClientBuilder.setReadTimeout(timeout: Long, unit: TimeUnit) = readTimeout(timeout, unit)

typealias JsonMapper = com.squareup.moshi.Moshi
typealias JsonMapperBuilder = com.squareup.moshi.Moshi.Builder

typealias PreferenceAccess = android.preference.PreferenceManager
typealias ProviderChecks = dagger.internal.Preconditions

object LazyFactory {
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)
}

/** A class whose functions provide the app's dependencies to the hand-written graph. */
interface DependencyModule
