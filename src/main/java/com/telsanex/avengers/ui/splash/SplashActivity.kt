/*
 * Shows the splash screen while the view model loads, then routes the user onward. onCreate starts
 * a prefetch task, choosing a variant by API level, and builds a presenter carrying the tracking
 * page, screen properties, a Batch event and an AppsFlyer event. It then inflates and checks the
 * layout and sets it as content. Next it starts the view model and observes its state. Any state
 * other than IDLE or LOADING marks the activity finished, runs the routing function with an adult
 * profile status, and reports the splash to the tracking helper.
 */
package com.telsanex.avengers.ui.splash

import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.os.bundleOf
import androidx.core.widget.ContentLoadingProgressBar
import com.milibris.standalone.app.nationalgeographic.R
import javax.inject.Inject
import unnamed.AppsFlyerEvent
import unnamed.BaseActivity
import unnamed.BatchEvent
import unnamed.DefaultScreenPresenter
import unnamed.MultiActionFunction
import unnamed.NavigationHelper
import unnamed.PageContainer
import unnamed.ProfileStatus
import unnamed.Screen
import unnamed.ScreenPresenter
import unnamed.SplashContract
import unnamed.SplashPrefetch31
import unnamed.SplashPrefetchLegacy
import unnamed.SplashState
import unnamed.TrackingHelper
import unnamed.TrackingPage
import unnamed.applyEdgeToEdge
import unnamed.findView
import unnamed.getHostActivity

class SplashActivity : BaseActivity(1), SplashContract {

    /**
     * viewModel delegates to this same Lazy, so both refer to one SplashViewModel, created on
     * first access in onCreate.
     */
    val viewModelLazy = viewModels<SplashViewModel>()

    private val viewModel: SplashViewModel by viewModelLazy

    override var isFinished: Boolean = false
        set(value) {
            field = true
        }

    @Inject
    lateinit var navigationHelper: NavigationHelper

    override fun tracker() = trackingHelper

    @Inject
    lateinit var trackingHelper: TrackingHelper

    override fun presenter() = screenPresenter

    private var screenPresenter: ScreenPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) SplashPrefetch31(this) else SplashPrefetchLegacy(
            this
        )).execute()

        // The extra defaults to false, so a launch without it is tracked as "foreground".
        val delayType = if (intent.getBooleanExtra("is_from_background", false)) "background" else "foreground"
        screenPresenter = DefaultScreenPresenter(
            contract = PageContainer(
                tracker = TrackingPage(page = "splashscreen", context = getHostActivity()),
                screen = Screen(
                    context = getHostActivity(),
                    properties = bundleOf(
                        "screen_type" to "splashscreen",
                        "display_splash" to delayType
                    )
                ),
                batch = listOf(BatchEvent("opened_app", null)),
                platform = AppsFlyerEvent(this, "af_open_app")
            )
        )

        applyEdgeToEdge()

        val view = layoutInflater.inflate(R.layout.activity_splash, null, false)
        var missingId = R.id.appVersionTV
        val appVersionTV = findView<TextView>(view, R.id.appVersionTV)
        if (appVersionTV != null) {
            missingId = R.id.horizontalMiddleScreen
            // The guideline and progress bar are only checked for presence; neither is kept or
            // changed afterwards.
            if (findView<Guideline>(view, R.id.horizontalMiddleScreen) != null) {
                missingId = R.id.progress
                if (findView<ContentLoadingProgressBar>(view, R.id.progress) != null) {
                    setContentView(view as ConstraintLayout)
                    // The version label is a fixed string and is not read from the build.
                    appVersionTV.text = "3.3.1"
                    // launch runs before observe and only acts from IDLE; a recreated activity
                    // whose view model is already LOADING or READY starts nothing new, and
                    // LiveData hands the new observer the latest state at once, so a READY state
                    // routes again.
                    viewModel.launch(this)
                    viewModel.state.observe(this) { state ->
                        when (state) {
                            SplashState.IDLE -> {
                                // do nothing
                            }
                            SplashState.LOADING -> {
                                // Content visibility is switched off through the tracking helper
                                // for as long as loading lasts.
                                trackingHelper.changeContentVisibility(isVisible = false)
                            }
                            else -> {
                                isFinished = true
                                // finish does not stop this callback, so the tracking call below
                                // still runs.
                                // The app keeps no child profiles, so every user leaves as an
                                // adult profile: the route starts the main screen and finishes.
                                MultiActionFunction(18, this@SplashActivity).invoke(ProfileStatus.ADULT)
                                // Splash tracking is reported only after routing has been invoked,
                                // once per non-IDLE, non-LOADING state delivered.
                                trackingHelper.onDispatchOrServeSplashScreen(this@SplashActivity)
                            }
                        }
                    }
                    return
                }
            }
        }
        // Reached only when a check above fails; missingId names the first view not found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
