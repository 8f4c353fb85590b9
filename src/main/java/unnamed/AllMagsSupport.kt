/*
 * Supports the screen that lists one title's issues: its navigation arguments, a pager with one
 * page and tab per year, and a binder that reacts to the list of years. BrandLoadTask reads the
 * distinct years on the IO dispatcher and stores them in brandIssues. The binder then hides the
 * progress and opens a page, only once. The remaining classes are raw SQLDelight queries and
 * mappers for a brand's name and for issues by rights type.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavArgs
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telsanex.bliss.ui.all.AllMags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

// The screen of all issues of a title (AllMagsFragment): its arguments, tabs, pages and view models.

/** The screen's arguments: the title, the page to open on (null: the default one) and what it lists. */
data class AllMagsFragmentArgs(val titleSlug: String, val highlight: String?, val target: AllMags.Target) : NavArgs {

    /**
     * fromBundle reads target back with getSerializable, so it has to go in as a Serializable; a
     * null highlight is stored as a null String.
     */
    fun toBundle(): Bundle = bundleOf(ARG_TITLE_SLUG to titleSlug, ARG_HIGHLIGHT to highlight, ARG_TARGET to target)

    companion object {
        // These keys are shared by toBundle and fromBundle; the pages adapter also reads ARG_TITLE
        // from the screen's own arguments.
        const val ARG_TITLE_SLUG = "titleSlug"
        const val ARG_HIGHLIGHT = "highlight"
        const val ARG_TARGET = "target"

        /** The title's name, shown as the screen's label. */
        const val ARG_TITLE = "title"

        /** Read by navArgs(); the title is required. */
        @JvmStatic
        fun fromBundle(bundle: Bundle): AllMagsFragmentArgs = AllMagsFragmentArgs(
            requireNotNull(bundle.getString(ARG_TITLE_SLUG)) { "Argument \"titleSlug\" is missing" },
            bundle.getString(ARG_HIGHLIGHT),
            @Suppress("DEPRECATION") (bundle.getSerializable(ARG_TARGET) as AllMags.Target?) ?: AllMags.Target.None,
        )
    }
}

/** The all-issues screen's views. */
interface BrandSource {
    val pager: ViewPager2
    val progress: ProgressBar
    val root: View
    val tabs: TabLayout
}

/** The brand view model as the all-issues screen holds it. */
interface BaseBrandViewModel

/**
 * Binds the screen's lists to its views: [setIssues] hides the progress, shows the empty state when
 * there is nothing, and on the first list opens the [highlight]ed page (else the adapter's default).
 */
class AllMagsTabsBinder(
    val titleSlug: String,
    val highlight: String?,
    val target: AllMags.Target,
    val lifecycleOwner: LifecycleOwner,
    val source: BrandSource,
) {
    /** The tabs' mediator, set once the pager has its adapter. */
    var tabMediator: TabLayoutMediator? = null

    /**
     * Makes the page selection in setIssues happen once, so later lists do not move the user off
     * the page they chose.
     */
    private var opened = false

    fun withTabs(block: AllMagsTabsBinder.() -> Unit) = block()

    fun selectPage(position: Int, smooth: Boolean) = source.pager.setCurrentItem(position, smooth)

    fun setIssues(issues: List<*>) {
        source.progress.visibility = View.GONE
        source.root.visibility = if (issues.isEmpty()) View.VISIBLE else View.GONE
        if (!opened && issues.isNotEmpty()) {
            opened = true
            // With issues ["2023", "2022", "2021"] and highlight "2022", indexOf gives 1. A null
            // or absent highlight gives -1, which falls back to the adapter's defaultTab, or to 0
            // when the pager has no adapter.
            val position = issues.indexOf(highlight).takeIf { it >= 0 }
                ?: (source.pager.adapter as AllMagsPagesAdapter?)?.defaultTab ?: 0
            // A fallback beyond the list, such as defaultTab 5 with three years, selects nothing
            // and leaves the pager where it is.
            if (position < issues.size) selectPage(position, false)
        }
    }
}

/** The all-issues screen's pages, one a year: each lists the title's issues of that year. */
class AllMagsPagesAdapter(
    val fragment: Fragment,
    val titleSlug: String,
    val highlight: String?,
    val defaultTab: Int,
) : FragmentStateAdapter(fragment) {

    private var pages: List<Any?> = emptyList()

    fun submitList(list: List<*>?) {
        pages = list.orEmpty()
        // The list is replaced rather than diffed, so the whole pager is told to rebind.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment = BrandMagazineFragment().apply {
        // Each page gets its year as text, so a null entry becomes "null"; the title name is null
        // when the screen's arguments lack it.
        arguments = bundleOf(
            BaseTitleFragment.ARG_ID to titleSlug,
            BaseTitleFragment.ARG_NAME to fragment.arguments?.getString(AllMagsFragmentArgs.ARG_TITLE),
            BaseTitleFragment.ARG_YEAR to pages[position].toString(),
        )
    }

    /** Names the tab of page [position]. */
    fun getItem(tab: TabLayout.Tab, position: Int) {
        // Uses the same text as the page's year argument, so a tab and its page always agree.
        tab.text = pages[position].toString()
    }
}

/** The all-issues screen's pager adapter under the name the screen builds it by. */
fun ItemAdapter(fragment: Fragment, titleSlug: String, highlight: String?, defaultTab: Int) =
    AllMagsPagesAdapter(fragment, titleSlug, highlight, defaultTab)

/** Builds the brand view model for the title the fragment's arguments name. */
class BrandViewModelFactory(val brandRepository: BrandRepository) : ViewModelProvider.Factory {
    // The cast is unchecked: a BrandViewModel is returned whatever modelClass asks for.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The default arguments are the fragment's arguments when the provider supplies them; if
        // they are absent, or titleSlug is missing, this throws NullPointerException.
        val args = extras[androidx.lifecycle.DEFAULT_ARGS_KEY]!!
        return BrandViewModel(args.getString(AllMagsFragmentArgs.ARG_TITLE_SLUG)!!, brandRepository) as T
    }
}

/** Flow builders: [fromBlock] is flow {}, [onDispatcher] flowOn. */
object FlowOps {
    fun <T> fromBlock(block: suspend FlowCollector<T>.() -> Unit): Flow<T> = flow(block)

    /**
     * flowOn moves only the upstream of this flow to context; collection stays where it is called.
     */
    fun <T> onDispatcher(flow: Flow<T>, context: CoroutineContext): Flow<T> = flow.flowOn(context)
}

/** The brands' queries as the brand view model names them. */
val AppDatabaseImpl.brandDao: BrandQueries
    get() = brandQueries

/** Row mappers: [BRAND] reads a brand's name. */
object Mappers {
    /**
     * Column 1 is name, the second column that SELECT_BRAND selects.
     */
    val BRAND: (SqlCursor) -> String? = { it.getString(1) }
}

/** Emits the brand [id] read through [mapper] (null when it is not stored); [kind] names the merged lambda. */
class QueryBlock(
    val brandDao: BrandQueries,
    val id: String,
    val mapper: (SqlCursor) -> String?,
    val kind: Int,
) : suspend (FlowCollector<String?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<String?>) {
        // The binder sets the single placeholder to id; only the first row is mapped, and no row
        // yields null.
        val name = brandDao.driver.executeQuery(null, SELECT_BRAND, { cursor ->
            QueryResult.Value(if (cursor.next().value) mapper(cursor) else null)
        }, 1) { bindString(0, id) }.value
        collector.emit(name)
    }

    private companion object {
        const val SELECT_BRAND = "SELECT id, name FROM brand WHERE id = ?"
    }
}

/** Loads the years the title [BrandViewModel.brandId] has issues in, newest first, into brandIssues. */
class BrandLoadTask(val viewModel: BrandViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Needs the repository to be a BrandRepositoryImpl; any other implementation makes the
        // cast throw.
        val local = (viewModel.brandRepository as BrandRepositoryImpl).dataSources.local
        // The query runs on the IO dispatcher, and its result comes back to the caller's context.
        val years = withContext(local.dispatchers.io) {
            local.database.issueQueries.driver.executeQuery(null, SELECT_YEARS, { cursor ->
                val list = mutableListOf<String>()
                // The !! holds because rows with a null release_date are filtered out, so substr
                // always returns text.
                while (cursor.next().value) list += cursor.getString(0)!!
                QueryResult.Value(list.toList())
            }, 1) { bindString(0, viewModel.brandId) }.value
        }
        viewModel.brandIssues.value = years
    }

    private companion object {
        /**
         * substr keeps the first four characters, so a release_date that begins "2021-" gives
         * "2021". DISTINCT keeps one row per year, and ORDER BY 1 DESC puts "2023" before "2022".
         */
        const val SELECT_YEARS = "SELECT DISTINCT substr(release_date, 1, 4) FROM issue " +
            "WHERE title_id = ? AND release_date IS NOT NULL ORDER BY 1 DESC"
    }
}

/** The issues as the PrismaShop pages name them. */
val AppDatabaseImpl.magazineQueries: IssueQueries
    get() = issueQueries

/** The repository's local store as the PrismaShop pages read it. */
class MagazineSources(val magazines: LocalData)

/**
 * Builds a new MagazineSources, LocalData and AppDispatchers on every read.
 */
val MagazineRepository.local: MagazineSources
    get() = MagazineSources(LocalData(database, AppDispatchers()))

/** The ids of the issues the user has rights to from [provider] (the rights' type), newest first. */
class MagazinesByProviderQuery(
    val queries: IssueQueries,
    val provider: String,
    mapper: (SqlCursor) -> String,
    val kind: Int,
) : Query<String>(mapper) {
    // Binds provider to the only placeholder and runs the statement with the caller's mapper.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        queries.driver.executeQuery(null, SELECT_BY_PROVIDER, mapper, 1) { bindString(0, provider) }

    // Listens on both tables of the join, so a change to issues or to rights notifies this query's
    // listeners.
    override fun addListener(listener: Query.Listener) =
        queries.driver.addListener("issue", "issueRights", listener = listener)

    override fun removeListener(listener: Query.Listener) =
        queries.driver.removeListener("issue", "issueRights", listener = listener)

    private companion object {
        // Returns the ids of issues whose joined issueRights row has type equal to provider,
        // newest release_date first; an issue with several matching rights rows appears once per
        // row.
        const val SELECT_BY_PROVIDER = "SELECT issue.id FROM issue JOIN issueRights ON issueRights.issueId = issue.id " +
            "WHERE issueRights.type = ? ORDER BY issue.release_date DESC"
    }
}

/** Reads an issue id. */
object ProviderMagazineMapper {
    /**
     * Reads column 0, the issue id, and throws if it is null.
     */
    val INSTANCE: (SqlCursor) -> String = { it.getString(0)!! }
}

/** The user's stored rights. */
internal val UserRightHelper.userRights
    get() = userState.rights
