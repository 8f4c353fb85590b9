/*
 * Drives an issue page's save and offline-download controls. It keeps the current Magazine from
 * view-model updates, flips its bookmarked flag through saveIssueHandler, and starts or drops its
 * offline copy through issueHelper. Progress and state calls are forwarded to issueStateNotifier.
 * lifecycleOwner must be set before actionHandler can launch anything.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.telsanex.data.model.magazine.Magazine
import kotlinx.coroutines.launch

class MagazineIssuePresenter(
    context: Activity,
    private val trackingHelper: TrackingHelper,
    private val issueHelper: OfflineIssueManager,
    private val saveIssueHandler: IssueHandler,
    issueStateNotifier: IssueHandler,
    magazineRepository: MagazineRepository,
) : DefaultLifecycleObserver, Observer<MagazineDetailsState>, IssueStateListener {

    private val context: Context = context
    private val issueStateNotifier: IssueStateListener = issueStateNotifier

    var lifecycleOwner: LifecycleOwner? = null
    var viewModel: ViewModelHost? = null
    var magazine: Magazine? = null
    private var downloadRequested: Boolean = false

    /**
     * The add and download buttons' action: toggles whether the issue held is saved, and keeps it
     * offline (downloads it) or forgets it.
     */
    val actionHandler = IssueAction { issue ->
        lifecycleOwner?.lifecycleScope?.launch {
            // Runs only while lifecycleOwner is set. The save finishes before the download switch,
            // which takes the opposite of wantedOffline, so an issue not yet kept offline starts
            // downloading.
            saveIssue()
            switchIssueDownload(!issue().wantedOffline, context)
        }
    }

    /** Shows the issue page's root, a scroll view, the download's state. */
    fun attachView(view: View) = attachScrollView(view as NestedScrollView)

    /** Shows the download's state as the view model reports it. */
    fun setProcessType(processType: Int) = when (processType) {
        // Any code other than these three hides the progress.
        ViewModelHost.DOWNLOADING -> showProgress()
        ViewModelHost.DONE -> onLoadingDone()
        ViewModelHost.FAILED -> onDownloadFailed()
        else -> hideProgress()
    }

    override fun attachScrollView(nestedScrollView: NestedScrollView) {
        issueStateNotifier.attachScrollView(nestedScrollView)
    }

    override fun release() {
        issueStateNotifier.release()
    }

    suspend fun saveIssue() {
        // Does nothing until onChanged has supplied a magazine. The handler gets a copy with
        // bookmarked flipped, and the held magazine is unchanged until the next update.
        val magazine = magazine ?: return
        saveIssueHandler.handle(
            magazine.copy(
                bookmarked = !magazine.isBookmarked,
            ),
        )
    }

    override fun hideProgress() {
        issueStateNotifier.hideProgress()
    }

    override fun setProgress(value: Int) {
        issueStateNotifier.setProgress(value)
    }

    override fun showProgress() {
        issueStateNotifier.showProgress()
    }

    suspend fun switchIssueDownload(download: Boolean, context: Context) {

        magazine?.let { issue ->
            if (download) {
                // The download is launched in issueHelper.appScope rather than awaited, so this
                // function returns before it finishes; forgetIssue is called directly.
                issueHelper.appScope.launch {
                    issueHelper.downloadIssue(issue)
                }
            } else {
                issueHelper.forgetIssue(issue)
            }
        }

        downloadRequested = download
        // Turning the download on tracks an event with code 8 and shows progress. Turning it off
        // tracks code 15, shows the failed state and releases the notifier.
        if (download) {
            magazine?.let { magazine ->
                trackingHelper.trackEvent(MagazineEvent(context, magazine, 8))
            }
            showProgress()
            return
        }

        magazine?.let { magazine ->
            trackingHelper.trackEvent(MagazineEvent(magazine, 15))
        }


        onDownloadFailed()
        release()

    }

    override fun onLoadingDone() {
        issueStateNotifier.onLoadingDone()
    }

    override fun onCreate(lifecycleOwner: LifecycleOwner) {}

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        // Clearing the owner stops actionHandler from launching more work once the page is
        // destroyed.
        this.lifecycleOwner = null
        hideProgress()
    }

    override fun onDownloadFailed() {
        issueStateNotifier.onDownloadFailed()
    }

    override fun onPause(lifecycleOwner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}
    override fun onChanged(value: MagazineDetailsState) {
        // Each update replaces the held magazine, which the save and download actions read when
        // they run.
        magazine = value.data.magazine
    }
}
