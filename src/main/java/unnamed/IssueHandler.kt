/*
 * Connects an issue page to its data. IssueHandler writes a bookmark change straight to the issue
 * table, tells the user and schedules its sync. As the page's IssueStateListener, it also drives
 * the loading bar and download button of the scroll view it is attached to. MagazineEvent turns an
 * issue action into a named analytics event carrying the issue's id and title.
 */
package unnamed

import android.content.Context
import androidx.core.os.bundleOf
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import com.google.android.material.button.MaterialButton
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.data.model.magazine.Magazine
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** What the issue page shows of an issue's download. */
interface IssueStateListener {
    fun attachScrollView(nestedScrollView: NestedScrollView)
    fun release()
    fun showProgress()
    fun hideProgress()
    fun setProgress(value: Int)
    fun onLoadingDone()
    fun onDownloadFailed()
}

/** An action on the issue the block gives. */
fun interface IssueAction {
    fun handle(issue: () -> Magazine)
}

/**
 * The issue page's handler: [handle] stores an issue's saved (bookmark) state, to be synced; the
 * download's progress is shown on the page attached with [attachScrollView].
 */
class IssueHandler(
    private val magazineRepository: MagazineRepository,
    private val dispatchers: AppDispatchers,
    private val favoriteStatus: FavoriteActionHandler? = null,
) : IssueStateListener {

    /**
     * Held only between attachScrollView and release. The views below are looked up in it on every
     * call, so after release every progress call does nothing.
     */
    private var page: NestedScrollView? = null

    private val progress get() = page?.findViewById<ContentLoadingProgressBar>(R.id.progressPB)

    private val downloadButton get() = page?.findViewById<MaterialButton>(R.id.btn_magazine_download)

    /**
     * With [favoriteStatus], a bookmark needs someone signed in, is told to the user and sent to
     * the account by the bookmark workers.
     */
    suspend fun handle(magazine: Magazine) {
        // A signed-out user with a status handler is only shown the issue in a bookmark-list
        // message, and nothing is written.
        if (favoriteStatus != null && !favoriteStatus.accountHelper.isLoggedIn()) {
            favoriteStatus.showFavoriteStatus(FavoriteActionStatus.BookmarkList(listOf(magazine)), FavoriteType.Issue)
            return
        }
        withContext(dispatchers.io) {
            val driver = (magazineRepository.database as AppDatabaseImpl).issueQueries.driver
            // favorite_synced = 0 marks the row as changed locally for the bookmark workers. The
            // third argument is the number of bound parameters, here the favorite flag and the id.
            driver.execute(null, "UPDATE issue SET favorite = ?, favorite_synced = 0 WHERE id = ?", 2) {
                bindBoolean(0, magazine.isBookmarked)
                bindString(1, magazine.id)
            }
            // A raw execute doesn't wake the issue table's listeners by itself, so queries
            // watching that table are told here to rerun.
            driver.notifyListeners("issue")
        }
        // Without a status handler, the stored change is all that happens.
        favoriteStatus ?: return
        favoriteStatus.showFavoriteStatus(
            if (magazine.isBookmarked) FavoriteActionStatus.Added else FavoriteActionStatus.Removed, FavoriteType.Issue
        )
        // Sync is scheduled only after the row is written, so a worker it starts finds the new
        // value.
        BookmarkSyncScheduler.sendLocal(favoriteStatus.activity)
    }

    override fun attachScrollView(nestedScrollView: NestedScrollView) {
        page = nestedScrollView
    }

    override fun release() {
        page = null
    }

    override fun showProgress() {
        progress?.show()
    }

    override fun hideProgress() {
        progress?.hide()
    }

    override fun setProgress(value: Int) {
        progress?.progress = value
    }

    override fun onLoadingDone() {
        hideProgress()
        // A checked download button shows the issue as downloaded; onDownloadFailed unchecks it.
        downloadButton?.isChecked = true
    }

    override fun onDownloadFailed() {
        hideProgress()
        downloadButton?.isChecked = false
    }
}

/** An issue event for the trackers; [kind] names what the user did with the issue. */
class MagazineEvent(magazine: Magazine, kind: Int) : EventContainer(
    firebaseEvent = AnalyticsEvent(
        when (kind) {
            /**
             * Kinds without a name still log, under magazine_event_ plus the number: kind 3 gives
             * "magazine_event_3".
             */
            DOWNLOAD -> "magazine_download"
            DOWNLOAD_CANCEL -> "magazine_download_cancel"
            READ -> "magazine_read"
            else -> "magazine_event_$kind"
        },
        bundleOf("magazine_id" to magazine.id, "magazine_title" to magazine.title),
    ),
) {
    constructor(context: Context, magazine: Magazine, kind: Int) : this(magazine, kind)

    companion object {
        const val DOWNLOAD = 8
        const val READ = 12
        const val DOWNLOAD_CANCEL = 15
    }
}
