/*
 * Receives UpdateChecker's two signals: the info of an available update, and the manager once a
 * download has finished.
 */
package unnamed

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager

/** Told by [UpdateChecker] of an available update and of a downloaded one. */
interface UpdateCallback {
    fun onUpdateAvailable(appUpdateInfo: AppUpdateInfo)

    fun onDownloaded(manager: AppUpdateManager)
}
