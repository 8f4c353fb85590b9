/*
 * Glue for the purchased-issues screen. The producer classes build a view model lazily: the owner
 * Lazy is resolved on first use, and its store, factory and creation extras are read from it, with
 * the fragment's factory and empty extras as fallbacks. FlowTransformer turns the flow of store
 * purchases into the list of bought issues stored in the catalog. The task builders return suspend
 * lambdas that delete or download a listed issue through the offline issue manager, but only once
 * a caller launches them. toMagazine rebuilds a Magazine from a list item; it needs a non-null
 * identifier and fills the other fields with fixed defaults.
 */
package unnamed

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.telsanex.avengers.kiosk.ui.purchased.PurchasedMagFragment
import com.telsanex.avengers.kiosk.ui.purchased.PurchasedMagViewModel
import com.telsanex.data.model.magazine.Magazine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest

// The purchased issues' list (PurchasedMagFragment) and what its view model and cells are made with.

/** The purchased list's cells: the user lists' item adapter. */

/** The view model owner that [producer] gives; [kind] names the merged lambda. */
class ProducerInvoker(val kind: Int, val producer: () -> Any) : () -> ViewModelStoreOwner {
    /**
     * The cast throws ClassCastException if the producer gives something that is not a
     * ViewModelStoreOwner.
     */
    override fun invoke(): ViewModelStoreOwner = producer() as ViewModelStoreOwner
}

/** The store of the view models of [owner]. */
class ViewModelStoreProducer(val owner: Lazy<ViewModelStoreOwner>, val kind: Int) : () -> ViewModelStore {
    /**
     * Reading owner.value here resolves the lazy owner on first use, not when this producer is
     * made.
     */
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}

/** The default factory of [owner] (the graph's, for the app's screens), else the fragment's. */
class ViewModelFactoryProducer(val fragment: Fragment, val owner: Lazy<ViewModelStoreOwner>, val kind: Int) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}

/** The default creation extras of [owner] (its arguments), else none. */
class CreationExtrasProducer(val owner: Lazy<ViewModelStoreOwner>, val kind: Int) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}

/** Hands each list a LiveData publishes to the cells' [adapter]; [kind] names the merged lambda. */
class ListSubmitter(val adapter: DiffListAdapter, val kind: Int) : (Any?) -> Unit {
    /**
     * The cast is unchecked: values must be lists of the adapter's item type, or the failure only
     * shows once the items are used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) = adapter.submitList(value as List<Any>?)
}

/** The issue cells' diff, under the name the purchased list takes it by. */
object IssueDiffCallback {
    /**
     * The same IssueItemDiff object is handed out every time, so all lists share one diff.
     */
    val INSTANCE = IssueItemDiff
}

/** BundleCompat's typed read of a parcelable. */
object BundleUtils {
    /**
     * BundleCompat uses the typed platform read where the platform has it and falls back to the
     * older untyped read otherwise.
     */
    fun <T> getParcelable(bundle: Bundle, key: String, clazz: Class<T>): T? = BundleCompat.getParcelable(bundle, key, clazz)
}

/**
 * The purchased issues stored in the catalog ([kind] 5): those whose store product is among the
 * purchases, listed again whenever the purchases or the stored issues change.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun FlowTransformer(kind: Int, purchases: Flow<List<PurchaseInfo>>, viewModel: PurchasedMagViewModel): Flow<List<IssueItem>> {
    // The catalog's database and its io dispatcher both come from the view model's local store.
    val local = viewModel.blissDB.local
    val issueQueries = local.database.issueQueries
    // Each new purchase list drops the previous query's flow. Product ids are deduplicated first;
    // for example, purchases of p1, p1 and p2 query for [p1, p2]. The query re-emits on the io
    // dispatcher whenever its rows change.
    return purchases.flatMapLatest { list ->
        // Issue.sq:itemsFromProductId gives the columns of select_downloads, which DownloadMapper reads.
        CatalogQuery(issueQueries, list.map { it.productId }.distinct(), IssueRowAdapter({ cursor, _ -> DownloadMapper.map(cursor) }, issueQueries, 0))
            .asFlow().mapToList(local.dispatchers.io) as Flow<List<IssueItem>>
    }
}

/** Deletes the files of [mag] through the offline issue manager. */
@Suppress("UNUSED_PARAMETER")
fun DeleteIssueTask(viewModel: PurchasedMagViewModel, mag: IssueItem, continuation: Any?): suspend CoroutineScope.() -> Unit =
    { viewModel.issueHelper.forceDeleteIssue(mag) }

/** The purchased list's view model, as the cells' click reads it. */
val PurchasedMagFragment.viewModel: Lazy<PurchasedMagViewModel> get() = viewModelLazy

/** The open delete dialog, as the cells' click sets it. */
var PurchasedMagFragment.deleteMagDialog: DeleteMagDialog?
    get() = deleteDialog
    set(value) { deleteDialog = value }

/** Downloads go through the offline issue manager, as the issue page's do. */
val PurchasedMagViewModel.downloadRepository: OfflineIssueManager get() = issueHelper

val OfflineIssueManager.scope: CoroutineScope get() = appScope

/** Keeps a listed [issue] offline, as the issue page's download does. */
@Suppress("UNUSED_PARAMETER")
fun DownloadIssueCoroutine(downloader: OfflineIssueManager, issue: IssueItem, continuation: Any?): suspend CoroutineScope.() -> Unit =
    { downloader.downloadIssue(issue.toMagazine()) }

/** A listed issue as the magazine of its id, holding what the list knows. */
internal fun IssueItem.toMagazine() = Magazine(
    identifier!!, null, null, null, null, null, title, number ?: 0, nbPages, url, null, date, 1f, false, false,
    emptyList(), false, 0, false, offline, null, null, -1L, null, null
)
