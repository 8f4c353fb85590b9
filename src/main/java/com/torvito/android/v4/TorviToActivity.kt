package com.torvito.android.v4

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.milibris.standalone.app.nationalgeographic.R
import unnamed.ConnectorConfig
import unnamed.DisplayConfig
import unnamed.LoginArgs
import unnamed.LoginOrchestrator
import unnamed.ProgressView
import unnamed.ScreenState
import unnamed.SignupService
import unnamed.TorviToClient

/**
 * The sign-in screen: hosts the PMC client's login widget. Extras: FAST_CONNECT starts on the
 * sign-in form, SIGNUP_SERVICE names the service the sign-up is for, CONNECTOR_ID the connector
 * to show once signed in, ACTION_TOKEN a token the connectors receive. Closes with RESULT_OK once
 * signed in.
 */
class TorviToActivity : AppCompatActivity(), ProgressView {
    lateinit var orchestrator: LoginOrchestrator
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.container }
        progress = ProgressBar(this).apply {
            id = R.id.progress
            visibility = View.GONE
        }
        setContentView(FrameLayout(this).apply {
            addView(container)
            addView(progress)
        })
        @Suppress("DEPRECATION")
        val signupService = intent.getSerializableExtra("SIGNUP_SERVICE") as SignupService?
        val args = LoginArgs(
            startWithSignIn = intent.getBooleanExtra("FAST_CONNECT", false),
            connectorConfig = ConnectorConfig(signupService, intent.getStringExtra("ACTION_TOKEN")),
            connectorId = intent.getStringExtra("CONNECTOR_ID"),
            displayConfig = signupService?.let { DisplayConfig(it.title) },
        )
        orchestrator = TorviToClient.instance!!.createWidget(this, this, container, args)
        if (savedInstanceState == null) {
            orchestrator.navigateTo(orchestrator.screenState.value as ScreenState?)
        } else {
            orchestrator.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        orchestrator.saveState(outState)
    }

    override fun setProgressVisible(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
