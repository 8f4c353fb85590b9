/*
 * Exposes the configured providers through a SessionStorage registry, and the token, request, id
 * and provider-value queries all delegate to it. It also builds LoginOrchestrator widgets that
 * share the registry's apiClient, assembles an auth payload map from stored tokens and device
 * data, and creates intents for TorviToActivity. Construction starts a ProfileWatcher collection
 * on a global scope.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.torvito.android.v4.TorviToActivity
import java.io.Serializable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TorviToClient(val config: ClientConfig) : TokenProvider,
    ClientIdentifier {

    private val providers = config.providers
    private val providerRegistry = SessionStorage(providers)

    val store = config.store
    /**
     * This cast is unchecked, so construction throws ClassCastException if the configured
     * controller is not a NavigationController.
     */
    private val userSource: NavigationController = config.userSource.controller as NavigationController
    private val signUpHandler = SignUpHandlerType(config, store,  this)

    companion object Singleton {
        var instance: TorviToClient? = null
        var initialized = false

        val lazyHolder = lazy {}
    }

    init {
        val watcher = ProfileWatcher(userSource, this)
        // The collector body is empty, so collection runs only for the watcher's own side effects,
        // and its lifetime follows the global scope rather than this client.
        GlobalScopeHolder.get()
            .launch { watcher.collectLatest {} }
    }

    fun createWidget(
        fragmentActivity: FragmentActivity,
        progressView: ProgressView,
        uiContainer: FrameLayout,
        args: LoginArgs
    ): LoginOrchestrator {
        return LoginOrchestrator(
            fragmentActivity,
            progressView,
            this.providerRegistry.apiClient,
            this.userSource,
            uiContainer,
            providers,
            args
        )
    }

    /**
     * Returns the first provider whose isPmcAuth is true, or null when there is none; each
     * provider checked must be an AbstractSessionTracker or the cast throws.
     */
    fun findActiveProvider(): ScopedComponent? {
        return this.providers.firstOrNull { provider ->
            (provider as AbstractSessionTracker).isPmcAuth()
        }
    }

    override fun getActiveToken(): String? {
        return (findActiveProvider() as AbstractSessionTracker?)?.accountId
    }

    override suspend fun fetchToken(provider: String): String? {
        return providerRegistry.fetchToken(provider)
    }

    override suspend fun request(provider: String, sessions: List<*>): Any? {
        return providerRegistry.request(provider, sessions)
    }

    override fun getScope(): AnyFlow {
        return providerRegistry.apiClient
    }

    override fun getId(): String {
        return providerRegistry.getId()
    }

    override fun isProviderEnabled(provider: String): Boolean {
        return providerRegistry.isProviderEnabled(provider)
    }

    override fun getProviderValue(provider: String): String? {
        return providerRegistry.getProviderValue(provider)
    }

    fun hasActiveProvider(): Boolean {
        // Since findActiveProvider only returns providers that already pass isPmcAuth, this is
        // true whenever one is found and false otherwise.
        return (findActiveProvider() as AbstractSessionTracker?)?.isPmcAuth() ?: false
    }

    suspend fun buildAuthPayload(provider: String): Serializable? {
        val refreshToken = getProviderValue(provider) ?: return null
        val accessToken = providerRegistry.fetchToken(provider)
        // Returns null when the stored provider value is missing or when either that value or the
        // fetched token fails TextChecks.hasText.
        if (!TextChecks.hasText(accessToken) || !TextChecks.hasText(refreshToken)) return null

        val deviceName = Build.MODEL
        // The id is derived only from Build.MODEL, so devices of the same model share one
        // deviceId.
        val deviceId = TextHasher.digest("SHA-1", deviceName)
        val token = providerRegistry.fetchToken(provider) ?: ""

        return MapFactory.build(
            "deviceName" to deviceName,
            "deviceId" to deviceId,
            "jwt" to token,
            "jwtRefresh" to refreshToken,
            "userAgent" to UserAgent.of(config.context),
            "brand" to config.device.brand
        )
    }

    fun buildLaunchIntent(
        context: Context,
        startAuthFlow: Boolean,
        authCallback: SignupService?
    ): Intent {
        val intent = Intent(context, TorviToActivity::class.java)
        intent.putExtra("FAST_CONNECT", startAuthFlow)

        // SIGNUP_SERVICE is attached only when the callback exists and both its id and title are
        // non-empty, and TextUtils.isEmpty counts null as empty.
        if (authCallback != null && 
            !TextUtils.isEmpty(authCallback.id) && 
            !TextUtils.isEmpty(authCallback.title)) {
            intent.putExtra("SIGNUP_SERVICE", authCallback)
        }
        return intent
    }
}
