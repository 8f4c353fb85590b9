/*
 * Callbacks and extensions for ReaderActivity, which runs two pagers: the facsimile pager, whose
 * items isDualPage counts as two pages on tablets, and the HTML pager of articles. The chip
 * listener switches between the two, creating the HTML adapter on first use, and both page
 * callbacks refresh the bookmark button after each change. Thumbnail positions use single-page
 * numbering and are mapped to pager items by pageIndex and selectPage; for example, on a tablet
 * index 3 becomes item (3 + 1) / 2 = 2. goToPage first turns a page number counted from 1 into
 * such an index.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.chip.ChipGroup
import com.telsanex.bliss.ui.reader.ReaderActivity
import com.telsanex.data.model.magazine.Magazine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The reader's two ways of reading: the facsimile pages or the articles as web pages. */
enum class ReadingMode { MAGAZINE, HTML }

/** The reader screen's roles (the activity implements them). */
interface ReaderHost
interface ReaderToolbar
interface ReaderBackHandler

/** The activity a screen belongs to. */
fun screenOwner(context: Context): Activity = findActivity(context)

fun View.showView() { isVisible = true }

fun View.hideView() { isVisible = false }

/** The issue fields the reader reads under its own names. */
val Magazine.lastReadPage get() = userLastSeenPage ?: lastSeenPage
/** The page an issue opens at when it was never read: the first. */
val Magazine.startPage: Int? get() = 1


/** The first value of [flow] that [filter] accepts goes to [collector], while [owner] lives. */
fun <T> Flow<T>.collectIn(owner: LifecycleOwner, filter: (Any?) -> Any?, collector: (Any?) -> Any?) {
    // first suspends until a value passes the filter and then stops collecting. The filter must
    // return exactly true, so null or any non-Boolean rejects the value. If no value passes before
    // the owner is destroyed, the lifecycle scope cancels the wait and the collector never runs.
    owner.lifecycleScope.launch { collector(first { filter(it) == true }) }
}

/** The article to open at: the HTML pager moves to its index once its pages are set. */
class ArticleSelector(val kind: Int, val articleId: String, val activity: ReaderActivity) : (Any?) -> Any? {
    override fun invoke(list: Any?): Any? {
        // Both casts throw if the list or one of its elements has another type.
        val index = (list as List<*>).indexOfFirst { (it as IndexedItem).id == articleId }
        // Only indexes above 0 set a pending page, so an article at index 0 is treated like a
        // missing one (-1).
        if (index > 0) {
            activity.pendingPage = index
            activity.applyPendingPage()
        }
        return Unit
    }
}

/** A LiveData observer calling [function]; [kind] names the merged lambda it came from. */
class FunctionObserver(val kind: Int, val function: (Any?) -> Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }
}

/** Kind 0 shows the reader's messages, kind 1 opens the pending article once the articles load. */
class ReaderStateHandler(val activity: ReaderActivity, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            // Kind 0 needs a String value; any other kind ignores the value.
            0 -> Toast.makeText(activity, value as String, Toast.LENGTH_LONG).show()
            else -> activity.applyPendingPage()
        }
        return Unit
    }
}

/** Shows the loading placeholder while the issue loads. */
class ReaderStateCollector(val activity: ReaderActivity) : suspend (CoroutineScope) -> Unit {
    /**
     * Every loading value is passed to setLoading for as long as the flow emits and the scope
     * lives.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        activity.viewModel.loading.collect { activity.setLoading(it) }
}

/** Kind 1 follows the facsimile pager (page number, progress, thumbnail), kind 0 the HTML pager. */
class PageChangeCallback(val activity: ReaderActivity, val kind: Int) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        if (kind == 1) {
            val binding = activity.binding
            // Without an adapter the count is zero. For example, position 4 with 20 items shows "5
            // / 20" and sets the bar to 5 of 20.
            val count = binding.readerViewPager.adapter?.itemCount ?: 0
            binding.pageNumberIndicatorTV.text = "${position + 1} / $count"
            binding.pageProgressIndicator.max = count
            binding.pageProgressIndicator.progress = position + 1
            binding.thumbPageListRV.scrollToPosition(activity.pageIndex(position))
        } else activity.viewModel.readArticle(position)
        activity.updateBookmarkButton()
    }
}

/** The thumbnails' and chips' callbacks: the reading-mode chips switch between the two pagers. */
class ReaderClickEvents(val activity: ReaderActivity) : ChipGroup.OnCheckedStateChangeListener {
    override fun onCheckedChanged(group: ChipGroup, checkedIds: List<Int>) {
        // An empty selection counts as magazine mode, because only the web chip's id selects HTML.
        val html = activity.binding.readingWithWebBtn.id in checkedIds
        activity.readingMode = if (html) ReadingMode.HTML else ReadingMode.MAGAZINE
        activity.binding.htmlReaderViewPager.isVisible = html
        activity.binding.readerViewPager.isVisible = !html
        activity.binding.magInfoThumbIndicatorGroup.isVisible = !html
        // The HTML adapter is made on the first switch to HTML, and any pending article is applied
        // right after the adapter is set.
        if (html && activity.binding.htmlReaderViewPager.adapter == null) {
            activity.binding.htmlReaderViewPager.adapter = ArticlePagerAdapter(activity)
            activity.applyPendingPage()
        }
        activity.updateBookmarkButton()
    }
}

/** Gives the reader's pages and dialogs the activity as they attach. */
class FragmentCallbacks(val kind: Int, val activity: ReaderActivity) : FragmentOnAttachListener {
    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        // Other fragments attach untouched; PageListDialog gets this listener object itself as its
        // callbacks.
        when (fragment) {
            is ReaderFragment -> fragment.readerListener = activity
            is PageListDialog -> fragment.callbacks = this
        }
    }
}


/** Kind 1: the page slider only shows progress, so it takes every touch. */
class ReaderTouchListener(val kind: Int) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean = kind == 1
}

/**
 * Keeps the pointer that started a drag on the HTML pager, so a vertical scroll inside an article
 * does not turn the page.
 */
class ScrollDirectionListener : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {
    /**
     * -1 marks that no drag is being tracked.
     */
    var pointerId = -1

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Only the first pointer of a gesture is recorded, and false is always returned, so this
        // listener never takes the gesture over from the pager.
        if (e.actionMasked == MotionEvent.ACTION_DOWN) pointerId = e.getPointerId(0)
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Reset when scrolling settles, ready for the next gesture's first pointer.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) pointerId = -1
    }
}

/** Whether the reader shows two pages a spread (tablets). */
fun isDualPage(activity: ReaderActivity) = activity.viewModel.isTablet

fun ReaderActivity.viewModel() = viewModel

fun ReaderActivity.toggleControls() = toggleChrome()

/** The pager item that shows the page at single-page [index]. */
fun ReaderActivity.pageIndex(index: Int) = if (isDualPage(this)) (index + 1) / 2 else index

/** Opens the page at single-page [index] (a thumbnail's position). */
fun ReaderActivity.selectPage(index: Int, smoothScroll: Boolean) =
    scrollReaderTo(if (isDualPage(this)) (index + 1) / 2 else index, smoothScroll)

/** Opens page number [page] (from 1). */
fun ReaderActivity.goToPage(page: Int, smoothScroll: Boolean) = selectPage(page - 1, smoothScroll)

/** The issue is loaded: its cover shows under the loading indicator until the pages come. */
fun ReaderActivity.onMagazineLoaded() {
    // A null action bar is skipped, and a magazine that has not loaded yet sets a null title.
    supportActionBar?.title = viewModel.magazine.value?.title
}

fun ReaderActivity.showEmptyState(empty: Boolean) {
    binding.loadingPlaceHolder.isVisible = empty
}

fun ReaderActivity.Companion.moveTo(pager: ViewPager2, position: Int, smoothScroll: Boolean) =
    pager.scrollPagerTo(position, smoothScroll)

/**
 * The latest value, read without observing; null before anything is set.
 */
fun <T> androidx.lifecycle.LiveData<T>.current() = value

/** Dark or light status bar icons over the reader's pages. */
fun android.view.Window.setLightStatusBar(light: Boolean) {
    // true asks for dark icons, meant for light pages behind the bar.
    androidx.core.view.WindowInsetsControllerCompat(this, decorView).isAppearanceLightStatusBars = light
}
