/*
 * Adapts a TorviToClient to AccountHelper and exposes its account state and sign-in screen to the
 * app. Sign-in state comes from the replay cache of the account manager's events flow. An empty
 * cache means the state is still loading; otherwise the last cached value decides whether someone
 * is signed in, with null and NoUser both counting as signed out. Every launch method builds its
 * intent with the client's buildLaunchIntent and differs only in context and flags.
 * createTorviToClient wires the store, token provider and session tracker into a client and
 * publishes it as the process-wide instance.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The signed-in account, read from the PMC client's account store; sign-in goes through the
 * client's sign-in screen.
 */
class AppAccountHelper(val client: TorviToClient) : AccountHelper {
    /** The store publishes its first user state once it has read the system account. */
    override fun isLoading(): Boolean = client.accountManager.events.replayCache.isEmpty()

    /**
     * While isLoading is true the cache is empty, so this reads null and returns false.
     */
    override fun isLoggedIn(): Boolean = client.accountManager.events.replayCache.lastOrNull().let { it != null && it !is NoUser }

    override fun initiateLogin(fragment: Fragment) {
        // No flow is started and no signup service is named; requireContext throws if the fragment
        // is not attached.
        fragment.startActivity(client.buildLaunchIntent(fragment.requireContext(), false, null))
    }

    /** Whether someone is signed in, as it changes. */
    val connectionState: Flow<Boolean>
        get() = client.accountManager.events.map { it != null && it !is NoUser }

    /** The user's properties on this device. */
    val propertiesSource: Any = UserPropertiesSource()

    /** The signed-in user's id, or null when no one is signed in. */
    fun currentUserKey(): String? = client.accountManager.getUserData("USER_ID")

    /** The provider the rights service is shown the tokens of: the active one, else PMC's. */
    fun authScope(): String = client.getActiveToken() ?: "pmc"

    /** The signed-in session, kept by the client's account store. */
    val session: StoredSession get() = StoredSession(client.store)

    /** Where the account is read from: the PMC client, whose store holds the session. */
    val accountRepository: Any get() = client

    /** Whether an account is kept on the device, signed in or not. */
    fun hasAnyUser(): Boolean = client.accountManager.account != null

    /**
     * Opens the sign-in screen through [launcher], which gets its result; [forPurchaselyLogin]
     * starts the sign-in flow at once, [absoluteSignetUrl] names the service it is for.
     */
    fun startLoginActivity(launcher: ActivityResultLauncher<Intent>, forPurchaselyLogin: Boolean, absoluteSignetUrl: SignupService?) {
        // Builds the intent with the client's configured context, not the launcher's host.
        launcher.launch(client.buildLaunchIntent(client.config.context, forPurchaselyLogin, absoluteSignetUrl))
    }

    /** The sign-in screen opened from the profile, as the login screen's button asks for it. */
    fun startLogin(launcher: ActivityResultLauncher<Intent>, fromProfile: Boolean, signupService: SignupService?) =
        startLoginActivity(launcher, fromProfile, signupService)

    /** What builds the sign-in screen's intent: the PMC client. */
    val intentFactory: TorviToClient get() = client

    /** Opens the sign-in screen from [activity]; [startAuthFlow] starts the sign-in flow at once. */
    fun launch(activity: Activity, startAuthFlow: Boolean) {
        activity.startActivity(client.buildLaunchIntent(activity, startAuthFlow, null))
    }
}

/** The sign-in screen's intent: [startAuthFlow] starts the flow at once, [signupService] names the service. */
fun TorviToClient.createLoginIntent(context: Context, startAuthFlow: Boolean, signupService: SignupService?): Intent =
    buildLaunchIntent(context, startAuthFlow, signupService)

/** The session kept on the system account by [store]. */
class StoredSession(private val store: AccountAuthStore) {
    /** Reads the user state from the system account again and publishes it. */
    fun refresh() {
        // Launches the task on the store's own scope and returns without waiting for it.
        store.scope.launch(block = UserStateRefreshTask(store, false, true))
    }
}

/**
 * Builds the PMC client on the account store, with the PMC e-mail provider whose tokens the
 * account service renews, and makes it the process's client. [settings] holds the PMC client id
 * under "pmc".
 */
fun createTorviToClient(
    context: Context,
    accountStore: AccountAuthStore,
    service: ApiService,
    settings: Bundle,
    brand: String,
): TorviToClient {
    // Token renewal goes through the GraphQL token API over [service], on the same store the
    // client gets.
    val tokenProvider = PmcAccountProvider(accountStore, GraphQlTokenApi(service))
    val provider = PmcSessionTracker(SessionPreferences(settings, accountStore, tokenProvider))
    // The tracker is the client's only provider; the same store also backs the navigation
    // controller of the user source.
    val client = TorviToClient(
        ClientConfig(context, listOf(provider), accountStore, UserSource(NavigationController(accountStore)), DeviceInfo(brand))
    )
    // Set after the client is built; calling this again replaces the previous instance.
    TorviToClient.instance = client
    TorviToClient.initialized = true
    return client
}
