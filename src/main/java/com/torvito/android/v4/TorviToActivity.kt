/*
 * Builds its layout in code, with a container for the login widget and a progress bar over it,
 * then creates the widget through TorviToClient using arguments read from the intent extras. On a
 * fresh start the orchestrator is sent to its current screen state and any ACTION_TOKEN link is
 * acted on. After recreation the orchestrator restores its own saved state instead, so a link is
 * never handled twice. The activity is also the widget's ProgressView, and that role only toggles
 * the progress bar.
 */
package com.torvito.android.v4

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.milibris.standalone.app.nationalgeographic.R
import unnamed.ActionTokenParcelable
import unnamed.ConnectRemote
import unnamed.ConnectSdk
import unnamed.ConnectorConfig
import unnamed.DisplayConfig
import unnamed.LoginArgs
import unnamed.LoginOrchestrator
import unnamed.ProgressView
import unnamed.ResetPasswordFragment
import unnamed.SignInScreen
import unnamed.ScreenState
import unnamed.SignupService
import unnamed.TorviToClient
import unnamed.accountManager
import unnamed.signInWithLink

/**
 * The sign-in screen: hosts the PMC client's login widget. Extras: FAST_CONNECT starts on the
 * sign-in form, SIGNUP_SERVICE names the service the sign-up is for, CONNECTOR_ID the connector
 * to show once signed in, ACTION_TOKEN a link's action and token (a sign-in or reset-password link). Closes with RESULT_OK once
 * signed in.
 */
class TorviToActivity : AppCompatActivity(), ProgressView {
    lateinit var orchestrator: LoginOrchestrator
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container has a fixed id so that fragments the widget adds into it can be restored
        // into the same view after recreation.
        val container = FrameLayout(this).apply { id = R.id.container }
        progress = ProgressBar(this).apply {
            id = R.id.progress
            visibility = View.GONE
        }
        setContentView(FrameLayout(this).apply {
            addView(container)
            addView(progress)
        })
        // The cast to a nullable type lets a missing SIGNUP_SERVICE extra pass through as null.
        @Suppress("DEPRECATION")
        val signupService = intent.getSerializableExtra("SIGNUP_SERVICE") as SignupService?
        val actionToken = IntentCompat.getParcelableExtra(intent, "ACTION_TOKEN", ActionTokenParcelable::class.java)
        val args = LoginArgs(
            startWithSignIn = intent.getBooleanExtra("FAST_CONNECT", false),
            connectorConfig = ConnectorConfig(signupService, actionToken),
            connectorId = intent.getStringExtra("CONNECTOR_ID"),
            displayConfig = signupService?.let { DisplayConfig(it.title) },
        )
        // The client singleton must exist before this screen opens; otherwise the !! throws here,
        // before any widget is created.
        orchestrator = TorviToClient.instance!!.createWidget(this, this, container, args)
        if (savedInstanceState == null) {
            orchestrator.navigateTo(orchestrator.screenState.value as ScreenState?)
            actionToken?.let { openAction(it) }
        } else {
            orchestrator.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The orchestrator writes into the same bundle that onCreate later passes to restoreState.
        orchestrator.saveState(outState)
    }

    /**
     * A link's action: a reset-password link opens the password reset, any other (a sign-in link
     * the e-mail connector sent) signs in with its token and closes with RESULT_OK.
     */
    private fun openAction(actionToken: ActionTokenParcelable) {
        // The action is an exact string match against the reset-password resource string; any
        // other value, whatever it is, goes down the sign-in path below.
        if (actionToken.action == getString(R.string.pmc_deeplink_host_reset_password)) {
            orchestrator.showFragment(SignInScreen, "reset_password", ResetPasswordFragment())
            return
        }
        val service = (ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value
        // The progress bar covers the wait. On failure it is hidden again so the widget can be
        // used once more; on success the screen finishes with the bar still shown.
        setProgressVisible(true)
        lifecycleScope.launch {
            runCatching { service.signInWithLink(TorviToClient.instance!!.accountManager, actionToken.token) }
                .onSuccess {
                    setResult(RESULT_OK)
                    finish()
                }
                .onFailure {
                    setProgressVisible(false)
                    Toast.makeText(this@TorviToActivity, it.message ?: getString(R.string.pmc_error_default_message), Toast.LENGTH_LONG).show()
                }
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
