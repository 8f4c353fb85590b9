/*
 * Reacts to the app-update checker's callbacks for the main screen. Nothing happens when an update
 * is found, and once a flexible update has finished downloading, a snackbar offers a restart
 * action that asks the update manager to install it.
 */
package unnamed

import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.avengers.ui.main.MainActivityImpl

/**
 * The main screen's update callback: once a flexible update is downloaded, a snackbar offers to
 * restart the app on it.
 */
class InAppUpdateListener(val activity: MainActivityImpl) : UpdateCallback {

    /** The checker starts the update flow itself; nothing is shown here. */
    override fun onUpdateAvailable(appUpdateInfo: AppUpdateInfo) {}

    override fun onDownloaded(manager: AppUpdateManager) {
        // LENGTH_INDEFINITE keeps the offer up until it is acted on or dismissed; completeUpdate
        // installs the downloaded update and restarts the app.
        val snackbar = Snackbar.make(activity.binding.root, R.string.update_downloaded, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.update_restart) { manager.completeUpdate() }
        activity.showSnackbar(snackbar, true)
    }
}
