/*
 * Turns deep-link URIs into launch intents, choosing by host. "account" and "login" get the
 * session tracker's launch intent. The connect and reset-password hosts, read from string
 * resources, get a TorviToActivity intent marked FAST_CONNECT. Any other host, or a link that
 * fails the checks, gives null. pmc is cast to AbstractSessionTracker, so a component of another
 * type makes resolveIntent throw ClassCastException. onLink does nothing.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.milibris.standalone.app.nationalgeographic.R
import com.torvito.android.v4.TorviToActivity

class PmcDeeplinkHandler(val pmc: ScopedComponent) : DeeplinkHandler {
    /**
     * Maps account and login links to the PMC launch intent, and connect or reset-password
     * links to a [TorviToActivity] intent.
     */
    override fun resolveIntent(
        context: Context,
        uri: Uri,
    ): Intent? {
        when (uri.host) {
            "account", "login" -> {
                return (pmc as AbstractSessionTracker).buildLaunchIntent(context, false, null)
            }
        }
        val tracker = pmc as AbstractSessionTracker
        var result: Intent? = null
        val host = uri.host
        if (host == context.getString(R.string.pmc_deeplink_host_connect) ||
            host == context.getString(R.string.pmc_deeplink_host_reset_password)
        ) {
            // A connect or reset-password link with no path segments gives null.
            if (!uri.pathSegments.isNullOrEmpty()) {
                val host2 = uri.host
                val first = uri.pathSegments?.get(0)
                val intent =
                    if (first == context.getString(R.string.pmc_deeplink_path_partner)) {
                        val connectorId = uri.pathSegments?.getOrNull(1)
                        val connectorIds =
                            tracker.connectorConfig.connectors.map { (it as AbstractSessionTracker).id }
                        if (connectorIds.contains(connectorId) &&
                            tracker.encryptApiKey() != connectorId
                        ) {
                            Intent(
                                context,
                                TorviToActivity::class.java,
                            ).putExtra(
                                "CONNECTOR_ID",
                                connectorId,
                            )
                        } else {
                            null
                        }
                    } else if (host2 != null && first != null) {
                        Intent(context, TorviToActivity::class.java).putExtra(
                            "ACTION_TOKEN",
                            ActionTokenParcelable(host2, first),
                        )
                    } else {
                        null
                    }
                if (intent != null) {
                    intent.putExtra(
                        "FAST_CONNECT",
                        true,
                    )
                    result = intent
                }
            }
        }
        return result
    }

    override fun onLink(
        context: Context,
        uri: Uri,
    ) {
    }
}
