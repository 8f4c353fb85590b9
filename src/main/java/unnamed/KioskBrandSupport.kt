/*
 * Supports the kiosk home's list of titles. Title rows from the database become IssueItem entries
 * through TitleCursorMapper and TitleItemMapper. Whether the user may read comes from
 * RightsCoverageCheck and HasCoveringRights, and the CatalogRefreshBlock refreshes the catalog at
 * the store's start. ObserverWrapper and ListUpdater pass both LiveData values to IssueAdapter.
 * The adapter puts a subscription cell ahead of the titles while the user has no rights, and it
 * builds and binds its cells through IssueViewHolderFactory.
 */
package unnamed

import com.milibris.standalone.app.nationalgeographic.R

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.telsanex.avengers.kiosk.ui.KioskBrandFragment
import com.telsanex.bliss.data.model.Rights
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

// The kiosk home's pieces: KioskBrandFragment, its TitleIssueCountStore and the title list.

/** Reacts to a click on an issue (or title) cell. */
interface IssueClickListener {
    fun onIssueClick(view: View, issue: IssueItem)
}

/** The brands' repository: reads brands from the local source of [dataSources]. */
interface BrandRepository

class BrandRepositoryImpl(val dataSources: DataService) : BrandRepository

/** The app's resources as the screens receive them. */
class ResourceProvider(val context: Context)

/** The activity a view's context belongs to. */
fun Context.findActivity() = findActivity(this)

/** The listener the kiosk home hands its clicks to: the one its list dependencies carry. */
val KioskBrandFragment.issueClickListener: IssueClickListener
    get() = issuesListInitializer.clickListener

/** ViewModelLazy with the store read through a fragment accessor. */
fun <VM : ViewModel> ViewModelLazy(
    viewModelClass: KClass<VM>,
    storeProducer: FragmentAccessor,
    factoryProducer: () -> ViewModelProvider.Factory,
    extrasProducer: () -> CreationExtras,
): Lazy<VM> = androidx.lifecycle.ViewModelLazy(
    viewModelClass, { storeProducer() as ViewModelStore }, factoryProducer, extrasProducer
)

/** A fragment's view model factory; every kind takes the fragment's default factory (the graph's). */
class SwitchedFunction0(val kind: Int, val fragment: Fragment) : () -> ViewModelProvider.Factory {
    // kind is not read; every instance returns the fragment's default factory.
    override fun invoke(): ViewModelProvider.Factory = fragment.defaultViewModelProviderFactory
}

/** A fragment's view model creation extras; every kind takes the fragment's defaults. */
class ExtrasProducer(val fragment: Fragment, val kind: Int) : () -> CreationExtras {
    override fun invoke(): CreationExtras = fragment.defaultViewModelCreationExtras
}

/** A LiveData observer calling [update]; [kind] names the merged lambda it came from. */
class ObserverWrapper(val kind: Int, val update: (Any?) -> Unit) : Observer<Any?> {
    /**
     * Passes each LiveData value, null included, straight to update.
     */
    override fun onChanged(value: Any?) = update(value)
}

/** Hands a value to the adapter: kind 0 the list of titles, kind 1 whether the user has rights. */
class ListUpdater(val adapter: IssueAdapter, val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            // Kind 0 accepts a list or null; any other kind needs a non-null Boolean, or the cast
            // throws.
            0 -> adapter.submitList(value as List<IssueItem>?)
            else -> adapter.updateRights(value as Boolean)
        }
    }
}

/** Builds the title cells. */
class IssueViewHolderFactory {
    fun create(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    fun bind(holder: RecyclerView.ViewHolder, item: IssueItem, listener: IssueClickListener) {
        (holder.itemView as TextView).text = item.title
        // A recycled cell gets a new listener on each bind, so a click always reports the item now
        // shown.
        holder.itemView.setOnClickListener { listener.onIssueClick(it, item) }
    }

    /** The subscription cell: the paywall's entry. */
    fun createSubscribe(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setText(R.string.i_subscribe) }) {}
}

/**
 * The kiosk home's list of titles. [hasRights] (false until the store's count is known) is kept
 * for the cells; a change rebinds them.
 */
class IssueAdapter(
    hasRights: Any,
    val brandSetup: BrandConfig,
    val listener: IssueClickListener,
    val dependencies: IssueAdapterDependencies,
) : ListAdapter<IssueItem, RecyclerView.ViewHolder>(IssueItemDiff) {

    /**
     * The constructor takes Any and casts it, so anything other than a Boolean throws when the
     * adapter is built.
     */
    var hasRights: Boolean = hasRights as Boolean
        private set

    fun updateRights(value: Boolean) {
        hasRights = value
        // A rights change adds or removes the subscription cell, shifting every position, so all
        // cells rebind.
        notifyDataSetChanged()
    }

    /** Without rights, the list opens on the subscription cell, which opens the paywall. */
    private val offset get() = if (hasRights) 0 else 1

    /**
     * Three titles without rights give four cells: position 0 is the subscription cell and
     * position 1 shows getItem(0).
     */
    override fun getItemCount() = super.getItemCount() + offset

    /** The list's own change notices don't count the subscription cell: rebind all. */
    override fun onCurrentListChanged(previousList: MutableList<IssueItem>, currentList: MutableList<IssueItem>) =
        notifyDataSetChanged()

    override fun getItemViewType(position: Int) = if (position < offset) SUBSCRIBE_CELL else TITLE_CELL

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        if (viewType == SUBSCRIBE_CELL) dependencies.viewHolderFactory.createSubscribe(parent)
        else dependencies.viewHolderFactory.create(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < offset) {
            // The subscription cell expects listener to be an IssueClickDelegate; any other
            // listener makes this cast throw.
            val fragment = (listener as IssueClickDelegate).fragment
            holder.itemView.setOnClickListener(ViewClickHandler(10, BrandMagazineClick(BrandClickListener(fragment))))
        } else {
            // Subtracting the offset maps the adapter position back to the list index.
            dependencies.viewHolderFactory.bind(holder, getItem(position - offset), listener)
        }
    }

    private companion object {
        const val TITLE_CELL = 0
        const val SUBSCRIBE_CELL = 1
    }
}

object IssueItemDiff : DiffUtil.ItemCallback<IssueItem>() {
    /**
     * Items match by identifier, which is the title id here; two items whose identifier is null
     * count as the same item.
     */
    override fun areItemsTheSame(oldItem: IssueItem, newItem: IssueItem) = oldItem.identifier == newItem.identifier
    override fun areContentsTheSame(oldItem: IssueItem, newItem: IssueItem) = oldItem == newItem
}

/** Maps a row of Title.sq `selectTitleData` to a list entry named after the title. */
class TitleItemMapper(val local: LocalData, val titleId: Int) {
    /**
     * Only id and name reach the entry: id becomes identifier, a null name becomes "", and every
     * other field is null, zero or false.
     */
    operator fun invoke(id: String, name: String?, brandId: String): IssueItem = IssueItem(
        title = name.orEmpty(), color = null, identifier = id, articleId = null, date = null,
        description = null, price = 0f, readable = false, isbn = null, short_description = null,
        offline = false, issueId = null, url = null, nbPages = 0, number = null, id = null, product_id = 0,
    )
}

/** Reads a row's columns for [mapper]; kind 2 is `selectTitleData` (titleId, titleName, brandId). */
class TitleCursorMapper(val mapper: TitleItemMapper, val kind: Int) : (SqlCursor) -> IssueItem {
    /**
     * Columns 0 and 2 must be non-null or !! throws; column 1, the name, may be null.
     */
    override fun invoke(cursor: SqlCursor): IssueItem =
        mapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2)!!)
}

/** Hands the mapped titles on as the list the adapter shows. */
class TitleListPassThrough(val kind: Int, val continuation: Any?) : suspend (List<IssueItem>) -> List<IssueItem> {
    /**
     * Returns the same list instance it was given, with no copy or filtering.
     */
    override suspend fun invoke(titles: List<IssueItem>): List<IssueItem> = titles
}

/** Row mappers of the two count queries. */
object IssueRightsCountRow {
    /**
     * Both mappers read column 0 as Long and throw on NULL.
     */
    val mapper: (SqlCursor) -> Long = { it.getLong(0)!! }
}

object IssueCountRow {
    val mapper: (SqlCursor) -> Long = { it.getLong(0)!! }
}

/** Whether issue rights cover every stored issue (rights count, issue count). */
class RightsCoverageCheck(val kind: Int, val continuation: Any?) : suspend (Long, Long) -> Boolean {
    /**
     * Ten rights for ten issues gives true, while zero stored issues gives false whatever the
     * rights count.
     */
    override suspend fun invoke(rightsCount: Long, issueCount: Long): Boolean =
        issueCount > 0 && rightsCount >= issueCount
}

/** Whether the user has rights and they cover the stored issues. */
class HasCoveringRights(val kind: Int, val continuation: Any?) : suspend (Rights?, Boolean) -> Boolean {
    /**
     * Both conditions are needed: rights present but not covering every issue gives false.
     */
    override suspend fun invoke(rights: Rights?, covered: Boolean): Boolean = rights != null && covered
}

/** The store's start: refreshes the catalog from the server. */
internal class CatalogRefreshBlock(val store: TitleIssueCountStore, val continuation: Any?) : suspend (CoroutineScope) -> Unit {
    /** A refresh that fails (no network) leaves the kiosk on what the database holds. */
    override suspend fun invoke(scope: CoroutineScope) {
        // runCatching would also catch cancellation, so a CancellationException is rethrown to let
        // the store's scope stop; any other failure is logged and the kiosk keeps the stored data.
        runCatching { store.catalogSynchronizer.refreshCatalog() }
            .onFailure { if (it is kotlinx.coroutines.CancellationException) throw it else Logger.error("catalog refresh", it) }
    }
}
