/*
 * Forwards install-state updates, and only a DOWNLOADED status reaches UpdateChecker's callback,
 * together with the shared manager.
 */
package unnamed

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/** Install-state listener of a flexible update: a finished download is reported to the callback. */
class UpdateState : InstallStateUpdatedListener {
    override fun onStateUpdate(state: InstallState) {
        // While UpdateChecker has no manager, every update is dropped, a finished download
        // included.
        val manager = UpdateChecker.appUpdateManager ?: return
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            UpdateChecker.updateCallback?.onDownloaded(manager)
        }
    }
}
