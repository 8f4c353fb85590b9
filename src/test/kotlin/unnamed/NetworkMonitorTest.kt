/*
 * Checks that the app's network monitor registers its callback with ConnectivityManager once an
 * activity is up, and follows connectivity through that callback. The startup initializers are run
 * by hand, an activity is set up, and queued main-looper work is run before the registration is
 * checked. Then every registered callback is told the network was lost, and the monitor must
 * report no connection.
 */
package unnamed

import android.net.ConnectivityManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {

    @Test
    fun theMonitorFollowsConnectivityWhileTheAppIsInFront() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, null, null)
        // Android runs the manifest's startup initializers (the process lifecycle's among them) from their provider.
        Robolectric.setupContentProvider(InitializationProvider::class.java, context.packageName + ".androidx-startup")
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val monitor = DependencyProvider.get(screen.get()).networkMonitor
        val manager = shadowOf(screen.get().getSystemService(ConnectivityManager::class.java))
        // Runs queued main-thread work, such as lifecycle events posted while the activity was set
        // up, before the callbacks are inspected.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(monitor.callback in manager.networkCallbacks)
        assertTrue(monitor.isConnected)

        // Every registered callback, not only the monitor's, receives the loss.
        manager.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        assertFalse(monitor.isConnected)
    }
}
