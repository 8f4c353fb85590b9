/*
 * A no-argument factory whose kind picks what it builds. Kind 0 reads the app's manifest metadata
 * and scoped settings into credentials, and any other kind builds a cache under the app's cache
 * directory.
 */
package unnamed

import android.app.Application
import android.content.pm.PackageManager

class CredentialsOrCacheProvider(
    val application: Application,
    val kind: Int
) : ArityLambda(0), () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val appInfo = application.packageManager.getApplicationInfo(
                    application.packageName,
                    PackageManager.GET_META_DATA
                )
                val metaData = appInfo.metaData
                val applicationId = metaData.getString("com.facebook.sdk.ApplicationId") ?: ""
                val clientToken = metaData.getString("com.facebook.sdk.ClientToken") ?: ""
                val lazySettings = (AppGraph.get().container.scope.entry as ScopedEntry).lazyValue as LazyValue?
                val settings = lazySettings?.value as SettingsHolder? ?: SettingsHolder()
                // The id and the token are joined with a vertical bar into one credential string.
                return FacebookCredentials("$applicationId|$clientToken", settings)
            }
            else -> {
                val applicationScope = Cache.Builder()
                with(applicationScope) {
                    // Pictures are cached in a "picture" subfolder of the app's cache directory.
                    application.cacheDir.resolve("picture").let {
                        cache = PathHelpers.fromFile(it)
                    }
                }
                return applicationScope.build()
            }
        }
    }
}
