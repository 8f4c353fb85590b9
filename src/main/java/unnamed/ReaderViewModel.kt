/*
 * Drives the reader of one issue. load runs once: it fetches the ticket, the issue, its page
 * addresses and its table of contents, then publishes them through the LiveData and StateFlows the
 * screen observes. The pages flow feeds two pager layouts, one with the cover alone followed by
 * two-page spreads and one with a page per item. If a step throws, the stored copy of the issue is
 * shown when no page was loaded yet; otherwise the error message goes to readerEvents. Reading
 * timers, in-memory bookmarks and the saved position sit alongside, and ReaderLifecycleObserver
 * ties load and the timers to the screen's lifecycle.
 */
package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telsanex.bliss.network.model.APIToken
import com.telsanex.data.model.magazine.Magazine
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** One page of an issue: its number (from 1), the address of its image, its title in the contents. */
data class Page(val pageNumber: Int, val url: String?, val title: String? = null)

/** An article of the issue as the HTML pager shows it, at [index] in the article list. */
data class IndexedItem(val index: Int, val id: String, val title: String, val page: Int)

/** The pager's items: one or two pages each. */
data class PagesState(val pages: List<List<Page>>)

/**
 * The reader of one issue ([issueId]): loads its ticket, pages and articles from the content API,
 * once, when the screen starts.
 */
class ReaderViewModel internal constructor(
    private val helper: ReaderHelper,
    val issueId: String,
    /** Times each reading of the issue, for the reading stats. */
    val reading: TrackedArticleView? = null,
    val issueRepository: OfflineIssueManager,
    internal val rightRepository: UserRightHelper,
    val imageRequestCreator: ImageRequestCreator,
    private val pageSource: PageUriLoader,
    /** The articles' pages of the HTML mode. */
    private val articleSource: ArticleSyncRepository? = null,
    /** Times the reading of one article of the issue, by its id. */
    private val articleReading: ((String) -> TrackedArticleView)? = null,
) : ViewModel() {

    /** The article shown in the HTML mode, timed for the reading stats. */
    var articleRead: TrackedArticleView? = null

    /** The HTML pager shows the article at [position]: the former one's reading ends, this one's starts. */
    fun readArticle(position: Int) {
        // The previous article's timer stops before the new one is made, so only the new article's
        // timer runs after the call. A position past the list, or articles not loaded yet, leaves
        // articleRead null.
        articleRead?.stop()
        articleRead = articles.value?.getOrNull(position)?.let { articleReading?.invoke(it.id) }?.apply { start() }
    }

    /**
     * The page of article [articleId]: from the issue's downloaded files, else from the content API
     * with the issue's ticket; null when the ticket doesn't open it.
     */
    suspend fun articleHtml(articleId: String): String? {
        // The result is null when there is no loaded issue, no article source or no file path. A
        // stored file is read before any network fetch is tried.
        val session = magazine.value ?: return null
        val file = File(articleSource?.getArticleFilePath(session, articleId) ?: return null)
        return if (file.exists()) file.readText() else articleSource.fetchArticleToken(session, articleId)?.text
    }

    /** The loaders of the pages read (tablet spreads prefetched) and of the plain pages. */
    var readPageLoader: PageLoader? = null
    var pageLoader: PageLoader? = null

    /** Set while the issue's message is shown, so it shows once. */
    var messageJob: Job? = null

    /**
     * LiveData's setter must be called on the main thread.
     */
    fun showMessage(text: String) {
        (readerEvents as MutableLiveData).value = text
    }

    val magazine: LiveData<Magazine> = MutableLiveData()

    /** The loaded issue, under the name the click handlers read. */
    val state get() = magazine

    val magInfoThumb: LiveData<List<Page>> = MutableLiveData()

    /** Messages to show the user (a failed load). */
    val readerEvents: LiveData<String> = MutableLiveData()

    /** Set once the articles of the HTML mode are known. */
    val htmlLoaded: LiveData<Boolean> = MutableLiveData()

    /** The table of contents is ready to show. */
    val actionEvent get() = htmlLoaded

    /** The text size of the articles, in percent. */
    var textZoom = 100

    /**
     * Null means the article list is not loaded yet; an empty list means it loaded with no
     * articles.
     */
    private val articles = MutableStateFlow<List<IndexedItem>?>(null)

    val htmlPagesState: StateFlow<List<IndexedItem>?> get() = articles

    val htmlPages: LiveData<List<IndexedItem>> = MutableLiveData()

    val loading = MutableStateFlow(false)

    var isTablet = false

    /** The pages as loaded, for the double-page (tablet) and the single-page pagers. */
    var magInfoPageList: MutableList<Page>? = mutableListOf()
    var magInfoPageListSinglePager: MutableList<Page>? = mutableListOf()

    /**
     * Feeds both pager layouts. A 5-page issue gives the double pager [[1], [2, 3], [4, 5]] and
     * the single pager five one-page items. A 4-page issue ends its double pager on the lone page
     * [4].
     */
    private val pages = MutableStateFlow<List<Page>>(emptyList())

    /** The first page alone, then two pages a spread. */
    val cachedPagerForDoublePage = pages.map { list ->
        if (list.isEmpty()) emptyList() else listOf(list.take(1)) + list.drop(1).chunked(2)
    }

    val cachedPagerForSinglePage = pages.map { list -> list.map { listOf(it) } }

    /** The reading ticket; empty until loaded. */
    var token = ""

    private val bookmarkedArticles = mutableSetOf<String>()

    /**
     * started stops load from running twice when onStart fires again. It is never cleared, so
     * every later call returns at once.
     */
    private var started = false

    fun load() {
        if (started) return
        started = true
        viewModelScope.launch {
            loading.value = true
            try {
                token = helper.ticket(issueId)
                // A missing issue body throws, which leads to the catch: the stored copy or the
                // error message.
                val parution = helper.parution(token) ?: throw IllegalStateException("No issue $issueId")
                val issue = ReaderIssue(parution.toMagazine())
                (magazine as MutableLiveData).value = issue.magazine
                // The pages the ticket opens (the extract's only, without a right), through the page loaders.
                val indexes = (1..parution.nbPages).map { pageSource.fetchPageContent(APIToken(token), it, ReaderHelper.PAGE_TYPE).copy(index = it - 1) }
                    .filter { !it.remoteUrl.isNullOrEmpty() }
                // PageLoadCoroutine is built with 2 on a tablet and 3 otherwise, then invoked with
                // the issue and the page indexes, so isTablet must be set before load runs.
                PageLoadCoroutine(if (isTablet) 2 else 3, this@ReaderViewModel)(issue, indexes)
                (readPageLoader ?: pageLoader)?.prefetchAround(savedPosition())
                // Indexes count from 0 and pages from 1, so index 0 becomes page 1.
                val loaded = indexes.map { Page(it.index + 1, it.remoteUrl) }
                magInfoPageList = loaded.toMutableList()
                magInfoPageListSinglePager = loaded.toMutableList()
                // Setting pages recomputes both pager layouts.
                pages.value = loaded
                (magInfoThumb as MutableLiveData).value = loaded
                // groupBy keeps the API order of entries within each page.
                val toc = helper.toc(issueId).groupBy { it.page }.map { (page, infos) -> PageArticles(page, infos) }
                val content = IssueContent(helper.storedIssue(issueId) != null, null, toc)
                // The result is cast to MagazineArticles, so any other result type throws and
                // lands in the catch.
                val withRights = PageLoadCoroutine(1, this@ReaderViewModel)(content, issue) as MagazineArticles
                // Entries without an article id are dropped before indexing, so indexes count only
                // the kept articles: ids on the second and fourth entries give indexes 0 and 1.
                articles.value = withRights.articles.filter { it.articleId != null }.mapIndexed { index, info ->
                    IndexedItem(index, info.articleId.orEmpty(), info.title.orEmpty(), info.page)
                }.also { (htmlPages as MutableLiveData).value = it }
                (htmlLoaded as MutableLiveData).value = true
            } catch (e: Exception) {
                // Unreachable server: an issue kept offline opens from its stored pages.
                val stored = if (pages.value.isEmpty()) helper.storedIssue(issueId) else null
                // The stored copy is tried only when no page came from the network. Once pages are
                // shown, a later failure, such as in the table of contents, goes to readerEvents
                // instead.
                if (stored != null) {
                    (magazine as MutableLiveData).value = stored.first
                    pages.value = stored.second
                    (magInfoThumb as MutableLiveData).value = stored.second
                } else {
                    (readerEvents as MutableLiveData).value = e.message ?: e.toString()
                }
            } finally {
                // Cleared after success and failure alike.
                loading.value = false
            }
        }
    }

    /** The bookmark state of an article; null while the issue is not loaded. */
    fun isBookmarked(id: String, title: String): ArticleRef? =
        magazine.value?.let { ArticleRef(id, issueId, title, id in bookmarkedArticles) }

    fun toggleArticleBookmark(id: String) {
        // remove returns false when the id was absent, so each call flips the bookmark state.
        if (!bookmarkedArticles.remove(id)) bookmarkedArticles.add(id)
    }

    fun toggleIssueBookmark() {
        magazine.value?.let { (magazine as MutableLiveData).value = it.copy(bookmarked = !it.isBookmarked) }
    }

    /**
     * The helper also reports position + 1 to the repository as the last seen page.
     */
    fun savePosition(position: Int) = helper.savePosition(issueId, position)

    fun savedPosition() = helper.position(issueId)
}

/** An article of an issue and whether the user bookmarked it. */
data class ArticleRef(val id: String, val issueId: String, val issueTitle: String, val isBookmarked: Boolean) {
    /** The article a bookmark names, bookmarked; its [subtitle] is not kept. */
    @Suppress("UNUSED_PARAMETER")
    constructor(id: String, issueId: String, title: String?, subtitle: String?) : this(id, issueId, title.orEmpty(), true)
}

/** Saves the position read when the reader pauses. */
class ReadingPositionSaver(val position: Int, val viewModel: ReaderViewModel) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs as a coroutine body; the scope is not read.
     */
    override suspend fun invoke(scope: CoroutineScope) = viewModel.savePosition(position)
}

/** Starts loading the issue when the reader starts; [kind] names the merged lambda it came from. */
class ReaderLifecycleObserver(val kind: Int, val viewModel: ReaderViewModel) : DefaultLifecycleObserver {
    /**
     * onStart fires each time the screen returns, but load's started flag keeps it to a single
     * run.
     */
    override fun onStart(owner: LifecycleOwner) = viewModel.load()

    /**
     * articleRead stays null until readArticle is first called, so only the issue timer may
     * resume.
     */
    override fun onResume(owner: LifecycleOwner) {
        viewModel.reading?.start()
        viewModel.articleRead?.start()
    }

    override fun onPause(owner: LifecycleOwner) {
        viewModel.reading?.stop()
        viewModel.articleRead?.stop()
    }
}
