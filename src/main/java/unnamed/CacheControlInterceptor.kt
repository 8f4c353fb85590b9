/*
 * OkHttp interceptor that forces cache-only responses whenever the device has no active network.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.CacheControl
import okhttp3.Interceptor

/** Answers requests from the HTTP cache, however old, while the device has no network. */
class CacheControlInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = chain.request()
        // With any active network the request goes out unchanged.
        if (connectivity.activeNetwork != null) return chain.proceed(request)
        // FORCE_CACHE serves a cached copy regardless of age; when nothing is cached, OkHttp
        // answers with a 504 instead of using the network.
        return chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build())
    }
}
