/*
 * Turns store purchases into synced user rights and publishes the outcome as a state flow. On each
 * foreground event from the app lifecycle, it collects purchase updates. A null purchase list
 * marks loading, and a real list goes through processReceipts, which waits for the account helper
 * and then picks a branch. syncRights posts a body built from the purchases and the current
 * account session, saves the returned rights and sets the final state. Lifecycle callbacks track
 * the resumed activity so that right errors can be shown on screen.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Base64
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.bliss.network.model.NetworkRightError
import com.telsanex.bliss.network.model.body.APIPrismashopData
import com.telsanex.bliss.network.model.body.APIReceiptsBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The activity callbacks fire only once this object is registered with the application; until then
 * currentActivity stays null and on-screen errors are skipped.
 */
internal class UserRightHelper(
    private val appLifecycle: AppLifecycle,
    appScope: CoroutineScope,
    private val debuggable: DebugConfig,
    private val appDispatchers: AppDispatchers,
    private val rightsAPIService: RightsApiService,
    private val inAppHelper: InAppHelper,
    private val accountHelper: AccountHelper,
    val rightDataSource: RightDataSource,
    private val catalogSynchronizer: CatalogSynchronizer,
    private val monitorNetworkConnection: NetworkMonitor
) : Application.ActivityLifecycleCallbacks {

    /**
     * Starts at Initial and then moves through Loading and Updating to Loaded, Error,
     * MissingRights or UnknowNoNetwork; only this class writes it.
     */
    private val _rightsState = MutableStateFlow<RightsUiState>(RightsUiState.Initial)
    val rightsState: StateFlow<RightsUiState> = _rightsState

    /** The stored rights: [userState] gives their flow, [rightsStore] their database. */
    val userState get() = rightDataSource
    val rightsStore get() = rightDataSource

    /**
     * Set on resume and cleared on pause, so it is null whenever no activity is resumed.
     */
    private var currentActivity: Activity? = null

    init {
        appScope.launch {
            // collectLatest cancels the inner purchase collection when a new lifecycle event
            // arrives, so only the latest foreground period keeps collecting.
            appLifecycle.firstEventsFlow().collectLatest {
                when (it) {
                    is AppState.Foreground -> {
                        // This nested collectLatest also cancels an in-flight processReceipts when
                        // a newer purchase list arrives.
                        inAppHelper.purchaseUpdateFlow(key = "user_right").collectLatest { purchaseList ->
                            if (purchaseList == null) {
                                _rightsState.value = RightsUiState.Loading
                            } else {
                                this@UserRightHelper.processReceipts(purchaseList)
                            }
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Failures thrown inside, such as from buildReceiptsBody, are caught and only logged, and the
     * state keeps whatever value it had.
     */
    private suspend fun processReceipts(
        purchaseList: List<PurchaseInfo>
    ) {
        LogHolder.logger.v { "processReceipts $purchaseList" }
        runCatching {
            withContext(appDispatchers.dispatcher) {
                // Polls every 200 ms until the account helper finishes loading, so the login check
                // and session data below are settled.
                while (accountHelper.isLoading()) {
                    delay(200)
                }

                // Sync receipts if there are some
                if (purchaseList.isNotEmpty()) {
                    // The catalog synchronizer is signalled only in the two branches that send a
                    // request.
                    catalogSynchronizer.signalIssueFetchCanEnd()
                    val body = buildReceiptsBody(purchaseList)
                    syncRights(body = body)
                } else if (accountHelper.isLoggedIn()) {
                    LogHolder.logger.d { "account logged in" }
                    catalogSynchronizer.signalIssueFetchCanEnd()
                    _rightsState.value = RightsUiState.Loading
                    val body = buildReceiptsBody(purchaseList)
                    syncRights(body = body)
                } else if (!monitorNetworkConnection.isConnectedFirst()) {
                    LogHolder.logger.d { "account loggedOut and not connected" }
                    _rightsState.value = RightsUiState.UnknowNoNetwork
                } else if (!accountHelper.isLoggedIn()) {
                    _rightsState.value = RightsUiState.MissingRights
                }
            }
        }.onFailure {
            LogHolder.logger.e { "processPurchases" }
        }
    }

    private suspend fun buildReceiptsBody(purchaseList: List<PurchaseInfo>): APIReceiptsBody {
        val appAccountHelper = accountHelper as AppAccountHelper
        // Shop credentials are attached only when the session holds both the email and the
        // password entries. With no session, or with either entry absent, the field is null.
        val prismaShopData = appAccountHelper.client.accountManager.currentAccountSession()?.let { session ->
            val userData = session.userData
            val email = userData.read("USER_PMS_EMAIL")
            // The password is stored Base64-encoded
            val password = userData.read("USER_PMS_PASSWORD")?.let {
                // The stored value is decoded as Base64 with default flags and read as UTF-8 text.
                String(Base64.decode(it, Base64.DEFAULT), Charsets.UTF_8)
            }
            if (email != null && password != null) APIPrismashopData(email, password) else null
        }
        return APIReceiptsBody(
            receipts = purchaseList,
            prismaShop = prismaShopData,
            extraLoginData = appAccountHelper.client.buildAuthPayload(appAccountHelper.authScope()),
            successURL = null,
            errorURL = null
        )
    }

    private suspend fun syncRights(body: APIReceiptsBody) {
        LogHolder.logger.v { "syncRights" }
        // Every later path sets a newer state, except a null body, which returns and leaves
        // Updating in place.
        _rightsState.value = RightsUiState.Updating
        try {
            val response = rightsAPIService.api.postRights("pmc", null, body)

            // An error code in this header is forwarded as a user message before the success
            // check, so it is sent even on a successful response.
            response.headers()["x_elisa_errorcode"]?.let { errorCode ->
                LogHolder.logger.d { "rights error $errorCode" }
                rightDataSource.messages.sendUserMessage(UserMessage(errorCode, null))
            }

            // A non-success status sets Error with no cause and also sends the same text as a user
            // message.
            if (!response.isSuccessful) {
                _rightsState.value = RightsUiState.Error(null, "Impossible de récuperer le contenu des droits")
                rightDataSource.messages.sendUserMessage(UserMessage("Impossible de récuperer le contenu des droits", null))
                return
            }

            val apiRights = response.body() ?: return

            // The first flag reads deviceError and the second reads accountError. When both are
            // blocking, only the first branch runs, so account errors are shown only if
            // deviceError is not blocking.
            val hasAccountBlockingError = apiRights.deviceError?.isBlocking() == true
            val hasDeviceBlockingError = apiRights.accountError?.isBlocking() == true

            when {
                hasAccountBlockingError -> {
                    apiRights.deviceError?.logErrors()
                }
                hasDeviceBlockingError -> {
                    apiRights.accountError?.showErrors()
                }
                else -> LogHolder.logger.v { "no blocking right error" }
            }

            val rights = apiRights.toRights()

            // Rights are saved even when a blocking error was found; such errors change only what
            // is logged or shown.
            rightDataSource.save(rights)

            val clientSession = (accountHelper as AppAccountHelper).client.accountManager.currentAccountSession()

            // The offer id comes from the session's current purchase and may be null. The parution
            // hashes default to an empty list when the response has none.
            _rightsState.value = RightsUiState.Loaded(
                RightsInfo(
                    offerReference = clientSession?.purchase?.currentOffer()?.id,
                    parutionHashes = apiRights.parutions?.map { it.hash } ?: emptyList()
                )
            )
        } catch (e: Exception) {
            // Exceptions from the request, the conversion or the save end here, with the exception
            // kept as the cause.
            _rightsState.value = RightsUiState.Error(e, "Impossible de récuperer le contenu des droits")
            LogHolder.logger.i { "syncRights $e" }
        }
    }

    /**
     * androidErrors go only to the debug message channel. pmcErrors are shown only when a resumed
     * activity implements ErrorHost, and are dropped otherwise.
     */
    private fun NetworkRightError.showErrors() {
        androidErrors?.let {
            LogHolder.logger.v { it.toString() }
            it.forEach { error ->
                debuggable.showMessage { "Unknown right: $error" }
            }
        }

        pmcErrors?.let {
            LogHolder.logger.v { it.toString() }
            it.forEach { error ->
                currentActivity?.run {
                    // A device-limit error shows a fixed string. Any other error shows its message
                    // formatted into the error string, and nothing is shown when the message is
                    // null.
                    if (error.maxDeviceExcedeed == true) {
                        val tooManyDevices = getString(R.string.error_too_many_device)
                        if (this is ErrorHost) showError(tooManyDevices)
                    } else {
                        val erroMesage = error.message?.let { getString(R.string.error, it) }
                        erroMesage?.let { if (this is ErrorHost) showError(it) }
                    }
                }
            }
        }
    }

    /**
     * Unlike showErrors, only androidErrors are handled here, each shown as a debug message.
     */
    private fun NetworkRightError.logErrors() {
        androidErrors?.let { errors ->
            LogHolder.logger.v { errors.toString()}
            errors.forEach { message ->
                debuggable.showMessage {
                    "[DEBUG]\n$message"
                }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    /**
     * Clearing the reference on pause means error messages go only to an activity that is
     * currently resumed.
     */
    override fun onActivityPaused(activity: Activity) {
        this@UserRightHelper.currentActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        this@UserRightHelper.currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit
}
