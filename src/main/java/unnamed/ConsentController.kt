/*
 * Holds what the end of the consent step needs and sends the mediarithmics CMP hit. ConsentTracker
 * builds the hit URL on the caller's thread, then sends it on the IO dispatcher within its own
 * scope. It records a success in the app's shared preferences.
 */
package unnamed

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/** The consent settings the remote config holds, "" when it holds none. */
val RemoteConfigValues.consentSettings: String get() = getString("consentSettings")

/**
 * What the end of the consent step works with: the tracker of the mediarithmics CMP hit, the
 * app's graph (for its remote config) and the signed-in session, if any.
 */
class ConsentController(val tracker: ConsentTracker, val dependencies: DependencyProvider, val session: UserSession?)

/** The app's preferences, as the CMP-hit tracker reads them. */
val AppPreferences.prefs: SharedPreferences get() = sharedPreferences

/**
 * Sends the mediarithmics CMP hit: a GET of [endpoint] with the user's id; once it succeeds the
 * "mediarithmics_cmp_hit" flag in [preferences] keeps it from being sent again.
 */
class ConsentTracker(
    val preferences: AppPreferences,
    val httpClient: OkHttpClient,
    val endpoint: String,
    val scope: CoroutineScope,
) {
    fun sendHit(endpoint: String, userId: String) {
        // The URL is built from the endpoint argument, with the user id added as an encoded
        // user_id query parameter. A malformed endpoint throws IllegalArgumentException here,
        // before anything is launched.
        val url = endpoint.toHttpUrl().newBuilder().addQueryParameter("user_id", userId).build()
        scope.launch(Dispatchers.IO) {
            // A thrown exception and a non-2xx answer both count as not sent and leave the flag
            // unset; use closes the response.
            val sent = runCatching { httpClient.newCall(Request.Builder().url(url).build()).execute().use { it.isSuccessful } }
            if (sent.getOrDefault(false)) {
                preferences.prefs.edit { putBoolean("mediarithmics_cmp_hit", true) }
            }
        }
    }
}
