/*
 * Handles clicks in the reader activity, with action choosing the response. Actions 0 and 1 track
 * a magazine event for the current state, 2 builds and shows a reader dialog, 3 fetches article or
 * page text depending on the reading mode, and any other value observes the view model's action
 * event.
 */
package unnamed

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.telsanex.bliss.ui.reader.ReaderActivity
import kotlinx.coroutines.launch

class ReaderClickListener(val activity: ReaderActivity, val action: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // No event is tracked while the state has no value.
                activity.viewModel.state.value?.let {
                    activity.eventTracker.track(MagazineEvent(activity, it, 12))
                }
            }
            1 -> {
                activity.viewModel.state.value?.let {
                    activity.eventTracker.track(MagazineEvent(it, 14))
                }
            }
            2 -> {
                val dialogHelper = ReaderDialogHelper(activity)
                // The dialog is stored on the helper before show is called.
                dialogHelper.create(activity).also { dialogHelper.dialog = it }.show()
            }
            3 -> {
                // Fetches run in the activity's lifecycle scope, so they are cancelled when the
                // activity is destroyed.
                when (activity.readingMode) {
                    ReadingMode.HTML -> {
                        activity.viewModel.state.value?.let { magazine ->
                            activity.lifecycleScope.launch {
                                activity.fetchMagazineArticle(magazine)
                            }
                        }
                    }
                    ReadingMode.MAGAZINE -> {
                        activity.lifecycleScope.launch {
                            activity.fetchPagesText()
                        }
                    }
                }
            }
            else -> observeEvent(activity.viewModel.actionEvent, activity, Reader(2, activity))
        }
    }
}
