/*
 * Shows an issue either as magazine pages in one ViewPager2 or as HTML article pages in a second
 * one, switched by two chips, with a horizontal thumbnail strip, bookmark, text-size and
 * table-of-contents buttons. The issue and article ids come from the launching Intent, and
 * onCreate wires each view to ReaderViewModel LiveData and flows whose emissions fill the pager
 * and thumbnail adapters. readIntent must run before anything reads issue or article. The magazine
 * pager position is sent to the ViewModel on every pause and kept across recreation through the
 * saved bundle, converted when the layout switches between tablet and phone. toggleChrome slides
 * the app bar and bottom sheet in or out together with the system bars.
 */
package com.telsanex.bliss.ui.reader

import android.content.Intent
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.get
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.textview.MaterialTextView
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.bliss.ui.reader.adapter.ReaderPagerAdapter
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.ActivityReaderBinding
import unnamed.TrackingHelper
import unnamed.AppPreferences
import unnamed.ArticleRef
import unnamed.ArticleSelector
import unnamed.BindingActivity
import unnamed.DeviceUtils
import unnamed.FlowLiveDataConversions
import unnamed.FragmentCallbacks
import unnamed.FunctionObserver
import unnamed.IndexedItem
import unnamed.IssueRef
import unnamed.PageChangeCallback
import unnamed.PageContainer
import unnamed.ReaderBackHandler
import unnamed.ReaderClickEvents
import unnamed.ReaderClickListener
import unnamed.ResultMapper
import unnamed.ReaderHelper
import unnamed.DefaultScreenPresenter
import unnamed.ReaderHost
import unnamed.ReaderLifecycleObserver
import unnamed.ReaderStateCollector
import unnamed.ReaderStateHandler
import unnamed.ReaderThumbAdapter
import unnamed.ReaderThumbDecoration
import unnamed.ReaderThumbSnapHelper
import unnamed.ReaderToolbar
import unnamed.ReaderTouchListener
import unnamed.ReaderViewModel
import unnamed.ReadingMode
import unnamed.ReadingPositionSaver
import unnamed.Screen
import unnamed.ScrollDirectionListener
import unnamed.SettingsLambda
import unnamed.ViewClickHandler
import unnamed.bind
import unnamed.collectIn
import unnamed.hideView
import unnamed.screenOwner
import unnamed.setLightStatusBar
import unnamed.showView

class ReaderActivity : BindingActivity<ActivityReaderBinding>(1), ReaderHost,
    ReaderToolbar,
    ReaderBackHandler {

    val viewModel: ReaderViewModel by viewModels()

    @Inject
    lateinit var preferenceHelper: AppPreferences

    @Inject
    lateinit var readerHelper: ReaderHelper

    @Inject
    lateinit var analyticsHelper: TrackingHelper

    var primaryReference: WeakReference<*>? = null

    var secondaryReference: WeakReference<*>? = null

    /**
     * Page waiting to be shown in the HTML pager once it has an adapter; 0 means nothing is
     * pending, and applyPendingPage resets it to 0 after use.
     */
    var pendingPage = 0

    /**
     * Stays -1 unless onRestoreInstanceState finds a saved magazine position.
     */
    var restoredPosition = -1

    lateinit var animationInterpolator: Interpolator

    lateinit var issue: IssueRef

    lateinit var article: ArticleRef

    val pageChangeCallback = PageChangeCallback(this, 1)

    val htmlPageChangeCallback = PageChangeCallback(this, 0)

    /**
     * Set at the end of onCreate from whichever pager is visible; updateBookmarkButton uses it to
     * pick where the bookmark state is read from.
     */
    var readingMode: ReadingMode = ReadingMode.MAGAZINE

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        preferenceHelper.sharedPreferences.apply {
            // Counts reader openings in shared preferences: a stored 4 becomes 5. The code runs on
            // every onCreate, so recreating the activity after a configuration change also adds
            // one.
            getInt("pref_read_counter", 0).let {
                edit().putInt("pref_read_counter", it + 1).apply()
            }
        }
        // Fills issue and article first; the lateinit article is read further down when the Intent
        // asks for easy reading, and would throw if unset.
        readIntent(intent)
        val screenKey = Screen(
            screenOwner(this),
            Bundle(1).apply { putString("screen_type", "reader") }
        )
        readerHolder = DefaultScreenPresenter(PageContainer(key = screenKey))

        animationInterpolator =
            AnimationUtils.loadInterpolator(this, android.R.interpolator.fast_out_slow_in)

        binding.readerViewPager.apply {
            registerOnPageChangeCallback(pageChangeCallback)
            // Keeps one page on each side of the current one built, so neighbouring magazine pages
            // are ready before a swipe reaches them.
            offscreenPageLimit = 1
        }

        binding.htmlReaderViewPager.apply {
            (get(0) as RecyclerView).apply {
                val scrollListener = ScrollDirectionListener()
                scrollListener.pointerId = -1
                addOnItemTouchListener(scrollListener)
                addOnScrollListener(scrollListener)
            }
            registerOnPageChangeCallback(htmlPageChangeCallback)
        }

        supportFragmentManager.addFragmentOnAttachListener(fragmentCallbacks)

        binding.modifyTextSizeBtn.setOnClickListener(ReaderClickListener(this, 2))

        binding.sheetReader.bind(SettingsLambda.insetsPadding)

        binding.pageProgressIndicator.setOnTouchListener(ReaderTouchListener(1))


        ReaderThumbAdapter(
            DeviceUtils.isTablet(this),
            applicationContext,
            ReaderClickEvents(this)
        ).let { readerThumbArticle ->
            binding.thumbPageListRV.apply {
                adapter = readerThumbArticle
                layoutManager =
                    LinearLayoutManager(this@ReaderActivity, RecyclerView.HORIZONTAL, false)

                // The layout manager was just set to a LinearLayoutManager, so the decoration is
                // always added; it gets two ReaderThumbDecoration instances, one built with the
                // vertical and horizontal border spacing dimensions.
                layoutManager?.takeIf { it is LinearLayoutManager }?.let { layout ->
                    binding.thumbPageListRV.addItemDecoration(
                        ReaderThumbSnapHelper(
                            layout as LinearLayoutManager,
                            ReaderThumbDecoration(
                                this@ReaderActivity,
                                R.dimen.reader_thumb_border_vertical_spacing,
                                R.dimen.reader_thumb_border_horizontal_spacing
                            ),
                            ReaderThumbDecoration(this@ReaderActivity)
                        )
                    )
                }

            }
            // Each new thumbnail list from the ViewModel replaces the strip's contents; observing
            // with the activity as owner stops updates once it is destroyed.
            viewModel.magInfoThumb.observe(this) { list ->
                readerThumbArticle.submitList(list)
            }
        }

        binding.bookmarkBtn.setOnClickListener(ViewClickHandler(18, ReaderClickListener(this, 3)))

        binding.showTableOfContentBtn.setOnClickListener(
            ViewClickHandler(18, ReaderClickListener(this, 4))
        )
        binding.readerAppBar.bind(SettingsLambda.insetsMargin)

        binding.readingWithMagBtn.setOnClickListener(ReaderClickListener(this, 0))

        binding.readingWithWebBtn.setOnClickListener(ReaderClickListener(this, 1))

        binding.readingModeChipGroup.setOnCheckedStateChangeListener(ReaderClickEvents(this))

        binding.readerViewPager.adapter = ReaderPagerAdapter(this)
        viewModel.magazine.observe(this, FunctionObserver(22, ResultMapper(22, this, binding)))

        viewModel.readerEvents.observe(this, FunctionObserver(22, ReaderStateHandler(this, 0)))

        lifecycle.addObserver(ReaderLifecycleObserver(1, viewModel))

        viewModel.htmlLoaded.observe(this, FunctionObserver(22, ReaderStateHandler(this, 1)))

        val pagerAdapter = binding.readerViewPager.adapter as ReaderPagerAdapter
        with(viewModel) {
            val tablet = DeviceUtils.isTablet(this@ReaderActivity)
            // The flag is stored in the ViewModel; a tablet then takes its pages from the
            // double-page flow and a phone from the single-page flow, and one of the two cached
            // lists, chosen by the same flag, is cleared first.
            isTablet = tablet
            if (tablet) magInfoPageList?.clear() else magInfoPageListSinglePager?.clear()
            (if (tablet) FlowLiveDataConversions.asLiveData(cachedPagerForDoublePage)
            else FlowLiveDataConversions.asLiveData(cachedPagerForSinglePage))
                .observe(this@ReaderActivity) {
                    // Every emission of the chosen flow, converted to LiveData, replaces the whole
                    // list in the magazine pager adapter.
                    pagerAdapter.submitList(it)
                }
        }

        lifecycleScope.launch(block = ReaderStateCollector(this))

        // Only a fresh start picks the initial chip; after recreation no chip is set here.
        if (savedInstanceState == null) {
            if (intent.getBooleanExtra("easyReading", false)) {
                binding.readingWithWebBtn.isChecked = true
                // The article id comes from the Intent extra read by readIntent, or is empty when
                // the extra was missing.
                val articleId = article.id
                viewModel.htmlPagesState.collectIn(
                    this,
                    SettingsLambda.nonEmpty,
                    ArticleSelector(1, articleId, this)
                )
            } else {
                binding.readingWithMagBtn.isChecked = true
            }
        }


        // If neither pager is visible at this point, readingMode keeps its previous value,
        // MAGAZINE by default.
        with(binding) {
            if (readerViewPager.isVisible) {
                readingMode = ReadingMode.MAGAZINE
            } else if (htmlReaderViewPager.isVisible) {
                readingMode = ReadingMode.HTML
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only issue and article are replaced; views, observers and the pager contents set up in
        // onCreate are not rebuilt here.
        readIntent(intent)
    }

    override fun onPause() {
        val readerViewModel = viewModel
        // The position is read now, while the binding is alive, and handed to the coroutine as a
        // plain value.
        val currentItem = binding.readerViewPager.currentItem
        // Launched in the ViewModel scope, so the save is not cancelled by this activity's
        // lifecycle scope when the activity pauses or is destroyed.
        readerViewModel.viewModelScope.launch(
            block = ReadingPositionSaver(currentItem, readerViewModel)
        )
        super.onPause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // The key exists only when the magazine chip was checked at save time, so leaving the
        // reader in HTML mode restores nothing and restoredPosition stays -1.
        if (savedInstanceState.containsKey(KEY_CURRENT_POSITION)) {
            // Converts a position saved under the other page layout: tablets show two pages per
            // item, phones one. On a tablet a phone's 5 becomes (5 + 1) / 2 = 3; on a phone a
            // tablet's 3 becomes 3 * 2 - 1 = 5. On a phone a tablet's 0 becomes -1, the same value
            // restoredPosition holds when nothing was restored. The same layout keeps it.
            restoredPosition = savedInstanceState.getInt(KEY_CURRENT_POSITION).let { position ->
                if (savedInstanceState.getBoolean(KEY_TABLET_LAYOUT) == DeviceUtils.isTablet(this)) position
                else if (DeviceUtils.isTablet(this))
                    (position + 1) / 2 else position * 2 - 1
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The layout flag is always written so onRestoreInstanceState can tell whether the saved
        // position uses two pages or one per item.
        outState.putBoolean(KEY_TABLET_LAYOUT, DeviceUtils.isTablet(this))
        if (binding.readingWithMagBtn.isChecked)
            outState.putInt(KEY_CURRENT_POSITION, binding.readerViewPager.currentItem)
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun inflate(): ActivityReaderBinding {
        // The status bar style is set before the layout is inflated.
        window.setLightStatusBar(false)
        val view = layoutInflater.inflate(R.layout.activity_reader, null, false)
        // Binds every required view; the id of the first missing one is reported below.
        var id = R.id.bookmarkBtn
        run bind@{
            val bookmarkBtn = ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@bind
            id = R.id.buttonFlow
            val buttonFlow = ViewBindings.findChildViewById<Flow>(view, id) ?: return@bind
            id = R.id.htmlReaderViewPager
            val htmlReaderViewPager =
                ViewBindings.findChildViewById<ViewPager2>(view, id) ?: return@bind
            id = R.id.loadingPlaceHolder
            val loadingPlaceHolder =
                ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@bind
            id = R.id.loadingPlaceHolderIV
            val loadingPlaceHolderIV =
                ViewBindings.findChildViewById<ImageView>(view, id) ?: return@bind
            id = R.id.magInfoThumbIndicatorGroup
            val magInfoThumbIndicatorGroup =
                ViewBindings.findChildViewById<Group>(view, id) ?: return@bind
            id = R.id.modifyTextSizeBtn
            val modifyTextSizeBtn =
                ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@bind
            id = R.id.pageNumberIndicatorTV
            val pageNumberIndicatorTV =
                ViewBindings.findChildViewById<MaterialTextView>(view, id) ?: return@bind
            id = R.id.pageProgressIndicator
            val pageProgressIndicator =
                ViewBindings.findChildViewById<LinearProgressIndicator>(view, id) ?: return@bind
            id = R.id.progress
            val progress =
                ViewBindings.findChildViewById<ContentLoadingProgressBar>(view, id) ?: return@bind
            id = R.id.readerAppBar
            val readerAppBar = ViewBindings.findChildViewById<AppBarLayout>(view, id) ?: return@bind
            id = R.id.readerViewPager
            val readerViewPager = ViewBindings.findChildViewById<ViewPager2>(view, id) ?: return@bind
            id = R.id.readingModeChipGroup
            val readingModeChipGroup =
                ViewBindings.findChildViewById<ChipGroup>(view, id) ?: return@bind
            id = R.id.readingWithMagBtn
            val readingWithMagBtn = ViewBindings.findChildViewById<Chip>(view, id) ?: return@bind
            id = R.id.readingWithWebBtn
            val readingWithWebBtn = ViewBindings.findChildViewById<Chip>(view, id) ?: return@bind
            id = R.id.sheet_reader
            val sheetReader = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@bind
            id = R.id.showTableOfContentBtn
            val showTableOfContentBtn =
                ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@bind
            id = R.id.thumbPageListRV
            val thumbPageListRV = ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@bind
            id = R.id.thumbPageLoadingPB
            // thumbPageLoadingPB and the toolbar are only checked for presence; neither is passed
            // to the binding.
            ViewBindings.findChildViewById<ContentLoadingProgressBar>(view, id) ?: return@bind
            id = R.id.toolbar
            ViewBindings.findChildViewById<MaterialToolbar>(view, id) ?: return@bind
            // The root view is cast to FrameLayout, so the layout's root must be one or this line
            // throws ClassCastException.
            return ActivityReaderBinding(
                view as FrameLayout,
                bookmarkBtn,
                buttonFlow,
                htmlReaderViewPager,
                loadingPlaceHolder,
                loadingPlaceHolderIV,
                magInfoThumbIndicatorGroup,
                modifyTextSizeBtn,
                pageNumberIndicatorTV,
                pageProgressIndicator,
                progress,
                readerAppBar,
                readerViewPager,
                readingModeChipGroup,
                readingWithMagBtn,
                readingWithWebBtn,
                sheetReader,
                showTableOfContentBtn,
                thumbPageListRV
            )
        }
        val resourceName = view.resources.getResourceName(id)
        // Reached only when one lookup above returned null; id then holds that view's id, and the
        // message carries its resource name.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun readIntent(intent: Intent) {
        // Missing extras become empty strings through orEmpty rather than null, so issue and
        // article are always set after this call.
        issue = IssueRef(
            intent.extras?.getString("id").orEmpty(),
            intent.extras?.getString("title").orEmpty(),
            false
        )
        // The article reuses the issue's id and title, so it always refers to the issue just read.
        article =
            ArticleRef(
                intent.extras?.getString("articleId").orEmpty(),
                issue.id,
                issue.title,
                false
            )
    }

    fun applyPendingPage() {
        // Page 0 can never be pending, since 0 marks the empty state; while the HTML pager has no
        // adapter the value is kept for a later call.
        if (pendingPage > 0 && binding.htmlReaderViewPager.adapter != null) {
            binding.htmlReaderViewPager.scrollPagerTo(pendingPage, false)
            // Cleared even when scrollPagerTo ignored the page for being out of range, so a bad
            // page is dropped instead of retried.
            pendingPage = 0
        }
    }

    fun scrollReaderTo(position: Int, smoothScroll: Boolean) {
        binding.readerViewPager.scrollPagerTo(position, smoothScroll)
    }

    fun updateBookmarkButton() {
        binding.bookmarkBtn.apply {
            when (readingMode) {
                ReadingMode.MAGAZINE ->
                    isActivated = viewModel.magazine.value?.isBookmarked ?: false
                ReadingMode.HTML ->
                    isActivated =
                        currentPage?.let { viewModel.isBookmarked(it.id, it.title)?.isBookmarked }
                            ?: false
            }
            // Checked state is made to match the activated state so both kinds of styling agree.
            isChecked = isActivated
        }
    }

    val currentPage: IndexedItem?
        get() {
            val index = binding.htmlReaderViewPager.currentItem
            // Yields null when no HTML pages are loaded or the list is empty, otherwise the page
            // at the pager's current index.
            return viewModel.htmlPages.value?.takeIf { it.isNotEmpty()
            }?.get(index)
        }

    fun setLoading(loading: Boolean) = binding.run {
        // Starts a delayed transition on the placeholder so the visibility changes below are
        // animated rather than applied at once.
        TransitionManager.beginDelayedTransition(loadingPlaceHolder, null)
        if (loading) {
            loadingPlaceHolder.showView()
            progress.show()
        } else {
            loadingPlaceHolder.hideView()
            progress.hide()
        }
    }

    val fragmentCallbacks = FragmentCallbacks(1, this)

    /**
     * Shows or hides the system bars together with the reader app bar and the reader sheet.
     */
    fun toggleChrome() {
        window.decorView.let { view ->
            WindowInsetsControllerCompat(window, view).let { windowInsetsController ->
                if (binding.readerAppBar.isVisible) {
                    with(windowInsetsController) {
                        hide(WindowInsetsCompat.Type.systemBars())
                        // With the bars hidden, a swipe from the screen edge shows them only for a
                        // while, letting reading continue in full screen.
                        systemBarsBehavior =
                            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    }
                    // Slides the app bar up by its own height over 500 ms and marks it gone at the
                    // end so it no longer takes space or touches.
                    binding.readerAppBar.animate()
                        .translationY(-binding.readerAppBar.height.toFloat()).setDuration(500L)
                        .setInterpolator(animationInterpolator)
                        .withEndAction { binding.readerAppBar.isGone = true }
                    with(binding.sheetReader.animate()) {
                        // Moves the sheet down by its full height, off the bottom edge, before it
                        // is marked gone.
                        translationY(binding.sheetReader.height.toFloat())
                        setDuration(500L)
                        setInterpolator(animationInterpolator)
                        withEndAction { binding.sheetReader.isGone = true }
                        start()
                    }
                } else {
                    with(windowInsetsController) {
                        hide(WindowInsetsCompat.Type.systemBars())
                        show(WindowInsetsCompat.Type.systemBars())
                    }
                    with(binding.readerAppBar.animate()) {
                        translationY(0f)
                        setDuration(500L)
                        setInterpolator(animationInterpolator)
                        // Made visible when the animation starts, so the slide back to translation
                        // 0 can be seen.
                        withStartAction { binding.readerAppBar.isVisible = true }
                    }

                    with(binding.sheetReader.animate()) {
                        translationY(0f)
                        setDuration(500L)
                        setInterpolator(animationInterpolator)
                        // Same as the app bar: the sheet returns to translation 0 and is made
                        // visible as the slide begins.
                        withStartAction { binding.sheetReader.isVisible = true }
                        start()
                    }
                }
            }
        }
    }

    companion object {

        private const val KEY_CURRENT_POSITION = "current_position"
        private const val KEY_TABLET_LAYOUT = "tablet_layout"

        const val defaultPosition = 0

        /** Moves the pager to [position] only when it lies within the adapter's items. */
        @JvmStatic
        fun ViewPager2.scrollPagerTo(position: Int, smoothScroll: Boolean) {
            // With 10 items, positions 0 through 9 move the pager while 10 or -1 are ignored; with
            // no adapter the count is taken as 0 and every position is ignored.
            if ((position >= 0) && (position < (adapter?.itemCount ?: 0))) {
                setCurrentItem(position, smoothScroll)
            }
        }
    }
}
