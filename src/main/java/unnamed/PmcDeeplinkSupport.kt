/*
 * Extensions on AbstractSessionTracker that, apart from id, ignore the receiver and read the
 * process-wide TorviToClient.instance. That instance must be set before any of them runs, or the
 * !! throws NullPointerException.
 */
package unnamed

import android.content.Context
import android.content.Intent

// What PmcDeeplinkHandler reads of the PMC provider it is given: the process's PMC client's
// sign-in intent, its connectors and the one signed in with.

private val client: TorviToClient get() = TorviToClient.instance!!

/** The sign-in screen's intent, built by the PMC client. */
fun AbstractSessionTracker.buildLaunchIntent(context: Context, startAuthFlow: Boolean, signupService: SignupService?): Intent =
    client.buildLaunchIntent(context, startAuthFlow, signupService)

/** The PMC client's settings, whose providers are the connectors. */
val AbstractSessionTracker.connectorConfig: ClientConfig get() = client.config

val ClientConfig.connectors: List<ScopedComponent> get() = providers

/**
 * An alias for accountId.
 */
val AbstractSessionTracker.id: String get() = accountId

/** The id of the connector the user is signed in with, or null. */
fun AbstractSessionTracker.encryptApiKey(): String? = client.getActiveToken()
