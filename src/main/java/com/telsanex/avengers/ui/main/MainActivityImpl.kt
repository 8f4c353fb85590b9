/*
 * Hosts the app's navigation graph, toolbar and bottom bar, and runs start-up work in onCreate.
 * That work covers session refresh, navigation setup, the paywall button, deep links, in-app
 * update checks, Batch messaging and user id, and the login proposal. Deep links arrive in
 * onCreate and again in onNewIntent, and handleDeepLink rewrites them before passing them to the
 * NavController. The destination listener is added in onStart and removed in onStop, and drives
 * the brand logo's visibility. Snackbars and errors from other components are anchored above the
 * bottom bar.
 */
package com.telsanex.avengers.ui.main

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.IntentCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.batch.android.Batch
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.milibris.standalone.app.nationalgeographic.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import timber.log.Timber
import unnamed.AccountHelper
import unnamed.AppAccountHelper
import unnamed.TorviToClient
import unnamed.ActivityMainBinding
import unnamed.AppHelper
import unnamed.BaseBindingActivity
import unnamed.BottomNavItemClickListener
import unnamed.ConsentProvider
import unnamed.ConsentManager
import unnamed.InAppUpdateListener
import unnamed.PostCreateActions
import unnamed.PostCreateActionsImpl
import unnamed.ProposeLoginDialog
import unnamed.PushHelper
import unnamed.SnackbarHost
import unnamed.ErrorHost
import android.view.View
import unnamed.DefaultPaywallLauncher
import unnamed.PAYWALL_ACTIVITY
import unnamed.PaywallOrigin
import unnamed.PaywallRequest
import unnamed.UpdateChecker
import unnamed.UserSession
import unnamed.currentSession
import unnamed.hide
import unnamed.identityOf
import unnamed.MainScreenLoginProposal
import unnamed.SignInResultCallback
import unnamed.BottomBarMarginListener
import unnamed.resolveThemeColor
import unnamed.show
import unnamed.PermissionResultLogger

/**
 * Main activity which bootstraps navigation component and bottom bar.
 */
class MainActivityImpl : BaseBindingActivity(0), NavController.OnDestinationChangedListener, SnackbarHost, ErrorHost {

    lateinit var pushHelper: PushHelper

    /**
     * Destination ids of the home sections. They are merged into the toolbar's top-level set in
     * onCreate.
     */
    lateinit var homeSectionId: Set<@JvmSuppressWildcards Int>
    lateinit var appHelper: AppHelper

    lateinit var accountHelper: AccountHelper

    lateinit var consentReader: ConsentProvider

    /**
     * Non-null only while this activity created or restored the dialog. It is dismissed and
     * cleared in onDestroy.
     */
    var proposeLoginDialog: ProposeLoginDialog? = null

    lateinit var activityResult: StartActivityForResult

    lateinit var postCreateActions: PostCreateActions

    override val toolbarId: Int
        get() = R.id.toolbar

    /**
     * Uses the same first-missing-id chain as the fragments. appBarLayout and subscribeBtn are
     * only checked for presence and are not kept in the binding. The subscribe button is fetched
     * later with findViewById.
     */
    override fun inflateBinding(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        var missingId = R.id.appBarLayout
        if (ViewBindings.findChildViewById<AppBarLayout>(view, R.id.appBarLayout) != null) {
            missingId = R.id.brandLogoIV
            val brandLogoIV = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.brandLogoIV)
            if (brandLogoIV != null) {
                missingId = R.id.container
                val container = ViewBindings.findChildViewById<CoordinatorLayout>(view, R.id.container)
                if (container != null) {
                    missingId = R.id.nav_host_fragment
                    val navHostFragment = ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.nav_host_fragment)
                    if (navHostFragment != null) {
                        missingId = R.id.nav_view
                        val navView = ViewBindings.findChildViewById<BottomNavigationView>(view, R.id.nav_view)
                        if (navView != null) {
                            missingId = R.id.subscribeBtn
                            if (ViewBindings.findChildViewById<MaterialButton>(view, R.id.subscribeBtn) != null) {
                                missingId = R.id.toolbar
                                val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, R.id.toolbar)
                                if (toolbar != null) {
                                    return ActivityMainBinding(
                                        view as FrameLayout,
                                        brandLogoIV,
                                        container,
                                        navHostFragment,
                                        navView,
                                        toolbar
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // AndroidX requires result callbacks to be registered before the activity is started,
        // which is why this happens at the top of onCreate.
        registerForActivityResult(activityResult, SignInResultCallback(10))

        // Refreshes the session only on a fresh launch, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null && (accountHelper as AppAccountHelper).isLoggedIn()) {
            (accountHelper as AppAccountHelper).session.refresh()
        }

        // The toolbar treats these destinations, plus every home section, as top level and shows
        // no Up arrow on them.
        val propertiesAppBar = mutableSetOf(
            R.id.navigation_login,
            R.id.navigation_profile,
            R.id.userList
        )
        propertiesAppBar.addAll(homeSectionId)
        // Passed as the configuration's fallback handler for Up when the NavController cannot
        // navigate up itself.
        val openableLayoutCallback: () -> Boolean = this::onSupportNavigateUp
        val topLevelDestinationIds = HashSet<Int>()
        topLevelDestinationIds.addAll(propertiesAppBar)
        val appBarConfiguration =
            AppBarConfiguration(topLevelDestinationIds, null, openableLayoutCallback)

        // If the nav host fragment is not found, neither the toolbar nor the bottom bar is tied to
        // navigation.
        getNavController()?.run {
            val toolbar = (binding as ActivityMainBinding).toolbar
            NavigationUI.setupWithNavController(toolbar, this, appBarConfiguration)

            val navView = (binding as ActivityMainBinding).navView
            NavigationUI.setupWithNavController(navView, this)
        }

        // Gives the bottom bar a background shaped by the medium top shape style and filled with
        // the theme's colorSurface.
        val navBackground = MaterialShapeDrawable(
            ShapeAppearanceModel.builder(
                this,
                R.style.Avengers_ShapeAppearance_Medium_Top,
                0
            ).build()
        )
        navBackground.fillColor = ColorStateList.valueOf(resolveThemeColor(R.attr.colorSurface, theme))
        (binding as ActivityMainBinding).navView.background = navBackground

        (binding as ActivityMainBinding).container.addOnLayoutChangeListener(BottomBarMarginListener(2, this))

        (binding as ActivityMainBinding).navView.menu.let {
            // Each menu item gets its own listener instance, built with that item.
            repeat(it.size()) { i ->
                val item = it.getItem(i)
                item.setOnMenuItemClickListener(BottomNavItemClickListener(this, item))
            }
        }

        // The toolbar's Subscribe button opens the paywall.
        findViewById<View>(R.id.subscribeBtn).setOnClickListener {
            // A new launcher is built on every click, tagged with the toolbar origin and the
            // "toolbar" label.
            DefaultPaywallLauncher(this, PAYWALL_ACTIVITY)
                .open(PaywallRequest(PaywallOrigin.Toolbar, getString(R.string.i_subscribe), "toolbar"))
        }

        // Handles a deep link carried by the launch intent. Later intents go through onNewIntent.
        handleDeepLink(intent)

        // In-app update configuration
        UpdateChecker.appContext = applicationContext
        // A weak reference lets the shared UpdateChecker outlive this activity without keeping it
        // alive.
        UpdateChecker.refActivity = WeakReference(this)
        UpdateChecker.updateCallback = inAppUpdateListener
        // 259200000 ms is 72 hours, or three days.
        UpdateChecker.updateIntervalMs = 259200000L
        UpdateChecker.maxRetries = 4
        UpdateChecker.requestCode = 1458
        UpdateChecker.displayImmediatePrompt = false
        // Every setting above is made before the checker observes the lifecycle and before the
        // check starts. The check runs in lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycle.addObserver(UpdateChecker)
        lifecycleScope.launch { UpdateChecker.checkUpdate() }

        val postCreateActionsImpl = postCreateActions as PostCreateActionsImpl
        lifecycle.addObserver(postCreateActionsImpl)
        // Registered here, in onCreate, so that postCreateActionsImpl can later request a
        // permission through it. Results go to PermissionResultLogger.
        postCreateActionsImpl.permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            PermissionResultLogger(29, postCreateActionsImpl)
        )

        // Leaves do-not-disturb mode, then shows the one in-app message held back while it was on,
        // if any.
        if (Batch.Messaging.isDoNotDisturbEnabled()) {
            Batch.Messaging.setDoNotDisturbEnabled(false)

            // Show the in-app message held back while do-not-disturb was enabled
            if (Batch.Messaging.hasPendingMessage()) {
                Batch.Messaging.popPendingMessage()?.let {
                    Batch.Messaging.show(this, it)
                }
            }
        }

        val accountRepository =
            (postCreateActionsImpl.accountHelper as AppAccountHelper).accountRepository as TorviToClient
        // Null when there is no current session, profile or identity. That null is passed to
        // setIdentifier as is.
        val productId = (currentSession(accountRepository.store) as UserSession?)
            ?.profile
            ?.let { identityOf(it) }
            ?.id
        Batch.User.editor().setIdentifier(productId).save()

        // Runs last, after every other onCreate step has been set up.
        val runIfNotValidationNeeded = MainScreenLoginProposal(10, postCreateActionsImpl, this)
        runIfNotValidationNeeded.invoke()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed after super so that no dialog outlives the destroyed activity.
        proposeLoginDialog?.dismiss()
        proposeLoginDialog = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so getIntent returns the new one, before the new intent is
        // handled.
        setIntent(intent)
        handleDeepLink(intent)
    }

    override fun onPostResume() {
        super.onPostResume()
        // Asks for notification permission at most once per install, and only once consent is
        // granted. The flag is written before the request, so a denial does not lead to another
        // ask.
        if ((consentReader as ConsentManager).consentState.status.isGranted() &&
            !PreferenceManager.getDefaultSharedPreferences(baseContext).getBoolean(PREF_KEY_HAS_ASK_NOTIFICATIONS_PERMISSION, false)
        ) {
            PreferenceManager.getDefaultSharedPreferences(baseContext).edit()
                .putBoolean(PREF_KEY_HAS_ASK_NOTIFICATIONS_PERMISSION, true)
                .apply()
            pushHelper.let {
                Batch.Push.requestNotificationPermission(this)
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Rebuilds the dialog only if it was showing at save time and no dialog is showing now,
        // which avoids showing it twice.
        if (savedInstanceState.getBoolean(STATE_SHOW_PROPOSE_LOGIN) && proposeLoginDialog?.isShowing != true) {
            proposeLoginDialog = ProposeLoginDialog(this).apply {
                listener = this@MainActivityImpl
                show()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is written when the dialog is hidden, so the restore step reads the default,
        // false.
        if (proposeLoginDialog?.isShowing == true) outState.putBoolean(
            STATE_SHOW_PROPOSE_LOGIN,
            true
        )
    }

    override fun onStart() {
        super.onStart()
        val controller: NavController? = getNavController()
        // Added here and removed in onStop, so the logo is updated only while the activity is
        // visible.
        controller?.addOnDestinationChangedListener(this)
    }

    override fun onStop() {
        super.onStop()
        val controller: NavController? = getNavController()
        controller?.let { it.removeOnDestinationChangedListener(this) }
    }

    /**
     * Returns null when no NavHostFragment is attached at nav_host_fragment.
     */
    fun getNavController(): NavController? {
        val navHostFragment: NavHostFragment? =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment?

        return navHostFragment?.navController
    }

    fun handleDeepLink(intent: Intent) {
        // Uses only the "uri_deeplink" extra, and only when it has a scheme that does not start
        // with "http", which also excludes https. A null scheme compares null with false, so the
        // method returns.
        val deeplinkUri = IntentCompat.getParcelableExtra(intent, "uri_deeplink", Uri::class.java)?.takeIf {
            it.scheme?.startsWith("http") == false
        } ?: return

        try {
            // Replaces the intent's data with the same URI under the "avengers" scheme, keeping
            // everything else. The NavController then matches the rewritten data.
            intent.data = deeplinkUri.buildUpon().scheme(
                "avengers"
            ).build()

            val controller: NavController? = getNavController()
            controller?.handleDeepLink(intent)
        } catch (exception: IllegalArgumentException) {
            // A malformed link is logged and reported to Crashlytics instead of crashing the
            // activity.
            Timber.d(exception)
            // Report the handled exception
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    override fun showSnackbar(snackbar: Snackbar, shouldShowMenuBar: Boolean) {
        // Anchoring to the bottom bar keeps the snackbar above it.
        showSnackbarAnchored(snackbar, (binding as ActivityMainBinding).navView, shouldShowMenuBar)
    }

    /** The rights sync's errors (e.g. too many devices), from any thread. */
    override fun showError(message: String) = runOnUiThread {
        // Shown for the long duration, and the menu bar flag is always true here.
        showSnackbar(Snackbar.make((binding as ActivityMainBinding).rootView, message, Snackbar.LENGTH_LONG), true)
    }

    override fun showSnackbarById(messageId: Int) {
        val snackbar = Snackbar.make(
            (binding as ActivityMainBinding).rootView,
            messageId,
            0
        )
        showSnackbar(snackbar, true)
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?,
    ) {
        // TextUtils.isEmpty treats null as empty. The logo is hidden when destination.label has text
        // or on the login, profile and magazine screens, and shown otherwise.
        if (!TextUtils.isEmpty(destination.label) ||
            destination.id == R.id.navigation_login ||
            destination.id == R.id.navigation_profile ||
            destination.id == R.id.navigation_mag
        ) {
           (binding as ActivityMainBinding).brandLogoIV.hide()
        } else {
            (binding as ActivityMainBinding).brandLogoIV.show()
        }
    }

    /**
     * Built when the activity is constructed, so it already exists when onCreate hands it to
     * UpdateChecker.
     */
    val inAppUpdateListener = InAppUpdateListener(this)

    companion object {

        // Default shared preferences key for the once-only notification permission request.
        private const val PREF_KEY_HAS_ASK_NOTIFICATIONS_PERMISSION =
            "has_ask_notif_perm"

        // Bundle key that records whether the login proposal dialog was showing when state was
        // saved.
        private const val STATE_SHOW_PROPOSE_LOGIN = "state_show_propose_login"
    }
}
