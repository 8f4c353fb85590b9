/*
 * Reader actions as extensions and small helpers: the two bookmark toggles, each of which
 * refreshes the bookmark button afterwards, a one-shot LiveData observer, the table-of-contents
 * opener and the article text size dialog.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.telsanex.bliss.ui.reader.ReaderActivity
import com.telsanex.data.model.magazine.Magazine

/** The reader's tracker. */
val ReaderActivity.eventTracker get() = analyticsHelper

fun TrackingHelper.track(event: EventContainer) = trackEvent(event)

/** The bookmark button in article mode: bookmarks or unbookmarks the article on screen. */
suspend fun ReaderActivity.fetchMagazineArticle(magazine: Magazine) {
    // With no current page nothing is toggled, but the button is still refreshed.
    currentPage?.let { viewModel.toggleArticleBookmark(it.id) }
    updateBookmarkButton()
}

/** The bookmark button in page mode: bookmarks or unbookmarks the issue. */
suspend fun ReaderActivity.fetchPagesText() {
    viewModel.toggleIssueBookmark()
    updateBookmarkButton()
}

/** Hands the first value [event] holds, now or later, to [handler], once. */
fun observeEvent(event: LiveData<*>, owner: LifecycleOwner, handler: (Any?) -> Any?) {
    event.observe(owner, object : Observer<Any?> {
        override fun onChanged(value: Any?) {
            // Removing the observer before calling the handler stops a value that the handler
            // itself sets from reaching it again.
            event.removeObserver(this)
            handler(value)
        }
    })
}

/** Kind 2: shows the issue's table of contents. */
class Reader(val kind: Int, val activity: ReaderActivity) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // The dialog's simple class name serves as its fragment tag.
        PageListDialog().show(activity.supportFragmentManager, PageListDialog::class.java.simpleName)
        return Unit
    }
}

/** The text size dialog of the article mode. */
class ReaderDialogHelper(val activity: ReaderActivity) {
    var dialog: Dialog? = null

    fun create(context: Context): Dialog {
        // A zoom outside ZOOMS, such as 120, gives -1, and then no item starts checked.
        val current = ZOOMS.indexOf(activity.viewModel.textZoom)
        return AlertDialog.Builder(context)
            .setSingleChoiceItems(ZOOMS.map { "$it %" }.toTypedArray(), current) { chosen, which ->
                activity.viewModel.textZoom = ZOOMS[which]
                // Rebinding every page makes the articles already laid out take the new zoom.
                activity.binding.htmlReaderViewPager.adapter?.notifyDataSetChanged()
                chosen.dismiss()
            }
            .create()
    }

    companion object {
        val ZOOMS = listOf(80, 100, 130, 160)
    }
}
