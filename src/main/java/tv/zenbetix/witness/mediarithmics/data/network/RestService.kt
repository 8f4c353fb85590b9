/*
 * Sends batches of user activities to a datamart's user_activities endpoint through one OkHttp
 * client built at construction. Every request passes an interceptor that sets a JSON Content-Type
 * and, when a token was given, the Authorization header. In debug mode a body logger is added
 * after it, so the logged request shows those headers with Authorization redacted. postActivities
 * runs the call synchronously through the Firebase Performance wrapper and returns the raw
 * Response, leaving status checks and closing to the caller.
 */
package tv.zenbetix.witness.mediarithmics.data.network

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import unnamed.MediarithmicsSettings

internal class RestService(
    debug: Boolean = false,
    apiToken: String? = null
) {

    private val okHttpClient: OkHttpClient = generateOkHttpClient(debug, apiToken)

    private fun generateOkHttpClient(
        debug: Boolean,
        authorizationToken: String? = null
    ): OkHttpClient {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        // Both connect and read time out after REQUEST_TIMEOUT, 60 seconds.
        builder.connectTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
        builder.readTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)

        builder.addInterceptor(object : Interceptor {

            override fun intercept(chain: Interceptor.Chain): Response {
                // header() replaces any header of the same name, so Authorization or Content-Type
                // entries in the caller's map are overwritten here.
                val builder: Request.Builder = chain.request().newBuilder()
                if (authorizationToken != null) {
                    builder.header(AUTHORIZATION, authorizationToken)
                }
                builder.header(CONTENT_TYPE, JSON_CONTENT_TYPE)
                return chain.proceed(builder.build())
            }
        })

        if (debug) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            // Keep the API token out of the debug logs
            interceptor.redactHeader(AUTHORIZATION)
            builder.addInterceptor(interceptor)
        }

        return builder.build()
    }

    @Throws(IOException::class)
    fun postActivities(datamartId: String, data: String, headers: Map<String, String> = mapOf()): Response {

        val requestBuilder = Request.Builder()
        requestBuilder.headers(headers.toHeaders())
        // The path is appended directly, so baseUrl must end with a slash.
        requestBuilder.url("${MediarithmicsSettings.baseUrl}v1/datamarts/$datamartId/user_activities")
        // The body has no media type of its own; its Content-Type comes from the interceptor.
        requestBuilder.post(data.toRequestBody(null))
        val call: Call = okHttpClient.newCall(requestBuilder.build())
        // Blocks the calling thread and throws IOException when the call fails.
        return FirebasePerfOkHttpClient.execute(call)
    }

    companion object {
        private const val REQUEST_TIMEOUT: Long = 60

        private const val AUTHORIZATION = "Authorization"
        private const val CONTENT_TYPE = "Content-Type"
        private const val JSON_CONTENT_TYPE = "application/json"
    }
}
