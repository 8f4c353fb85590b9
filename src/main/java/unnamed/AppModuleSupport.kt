/*
 * Function-shaped wrappers over OkHttp builder calls and Kotlin's lazy, so dependency code can
 * call them by these names.
 */
package unnamed

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

// Library functions under the names AppModule and ApolloClientFactory use.

/** OkHttpClient's constructor from a builder is internal: the builder builds the client. */
fun OkHttpClient(builder: OkHttpClient.Builder): OkHttpClient = builder.build()

/**
 * Returns the same builder, so calls chain.
 */
fun OkHttpClient.Builder.setConnectTimeout(timeout: Long, unit: TimeUnit) = connectTimeout(timeout, unit)

fun OkHttpClient.Builder.setReadTimeout(timeout: Long, unit: TimeUnit) = readTimeout(timeout, unit)

object LazyFactory {
    // Uses lazy's default synchronized mode: the initializer runs at most once, even across
    // threads.
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)
}

/** A class whose functions provide the app's dependencies to the hand-written graph. */
interface DependencyModule
