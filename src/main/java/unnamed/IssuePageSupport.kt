/*
 * Holds the glue between the issue page, the reader and the sessions. It covers references to
 * issues, the sync of a known issue, navigation and tracking helpers, the adapter of an issue's
 * last issues, and aliases of Magazine fields. It also builds the issue's path name and release
 * text. A session's sync runs in two steps: SessionCheckBlock asks the local catalog whether the
 * issue exists, then SessionSyncBlock fetches it again through the repository's syncSource.
 * SessionRepository.activeSessionIds records which ids already started, and handleInvalidSession
 * drops an id so it can sync again.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.data.model.magazine.Magazine
import java.text.Normalizer
import kotlinx.coroutines.CoroutineScope

/** An issue to open in the reader: its id, its title (or catalog) and whether it comes from the server. */
data class IssueRef(val issueSource: String, val catalogId: String, val fromRemote: Boolean) {
    /**
     * Plain aliases: id and title return the same values as issueSource and catalogId, so both
     * names stay interchangeable.
     */
    val id: String get() = issueSource
    val title: String get() = catalogId
}

/** The screen the reader was opened from. */
enum class ReaderReferrer { Magazine }

/** What the next reader learns of how it was opened. */
object ReaderSession {
    /**
     * One process-wide value shared by every screen; whoever opens the reader sets it, and it
     * keeps that value until it is assigned again.
     */
    var referrer: ReaderReferrer? = null
}

/** Where an action on an issue was taken. */
enum class EntrySource { MAGAZINE }

/** A screen that shows one issue. */
interface MagazineListener

/**
 * The reading sessions: the issues opened in the app, each known to the local catalog ([magazineRepository]).
 * A known issue is fetched again from the content API through [syncSource] once, so its stored row
 * follows the catalog; [activeSessionIds] holds the ids whose sync was started.
 */
class SessionRepository(
    val magazineRepository: MagazineRepository,
    val syncSource: ArticleSyncSource,
) : ViewModel() {
    /**
     * An id here marks a sync as started; being a set, a second start for the same id adds
     * nothing, and only handleInvalidSession takes an id out.
     */
    val activeSessionIds = mutableSetOf<String>()

    companion object {
        /** An issue gone from the local catalog is forgotten, so it syncs again once it is back. */
        fun handleInvalidSession(repository: SessionRepository, sessionId: String) {
            // Removing an id that was never added leaves the set unchanged.
            repository.activeSessionIds.remove(sessionId)
        }
    }
}

/** Whether [session] is an issue of the local catalog. */
@Suppress("UNUSED_PARAMETER")
fun SessionCheckBlock(magazineRepository: MagazineRepository, session: Magazine, unused: Any?): suspend CoroutineScope.() -> Boolean =
    { magazineRepository.exists(session.id) }

/** Fetches the issue [sessionId] again and stores it; a failed sync (offline) leaves the stored issue as it is. */
@Suppress("UNUSED_PARAMETER")
fun SessionSyncBlock(repository: SessionRepository, sessionId: String, unused: Any?): suspend CoroutineScope.() -> Unit = {
    runCatching { repository.syncSource.syncIssues(arrayListOf(sessionId)) }
        .onFailure { LogHolder.logger.i { "session sync $sessionId: $it" } }
}

/** Maps the server's models to the app's; its functions join as their callers build. */
object ModelMapper

/** The activity hosting [fragment]'s navigation. */
fun navigationHost(fragment: Fragment): FragmentActivity = fragment.requireActivity()

/** Tracks an action on an issue, and where it was taken, through [host]'s tracker. */
fun recordAction(host: FragmentActivity, source: EntrySource) {
    (host as? BaseActivity)?.tracker()?.trackEvent(
        EventContainer(firebaseEvent = AnalyticsEvent("issue_action", bundleOf("source" to source.name)))
    )
}

/** Calls [block] with the first value that matches [predicate], then stops observing. */
fun <T> LiveData<T>.observeOnceMatching(owner: androidx.lifecycle.LifecycleOwner, predicate: (T) -> Boolean, block: (T) -> Unit) {
    // An object expression rather than a lambda, so that removeObserver(this) can refer to this
    // very observer.
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            // Values that fail the predicate are ignored and observation goes on; the observer
            // stays attached until one matches or the owner is destroyed.
            if (predicate(value)) {
                // The observer is removed before block runs, so a block that sets the LiveData
                // again cannot receive a second callback.
                removeObserver(this)
                block(value)
            }
        }
    })
}

/** Gives [list] the adapter of an issue's last issues, and returns it. */
@Suppress("UnusedReceiverParameter")
fun IssueAdapterDependencies.initializeDynamicListFragment(list: RecyclerView): LastMagazinesAdapter =
    LastMagazinesAdapter().also { list.adapter = it }

/** An issue's last issues; a tap opens that issue's page. */
class LastMagazinesAdapter : ListAdapter<Magazine, RecyclerView.ViewHolder>(LastMagazineDiff) {

    /**
     * Each cell is a bare TextView with no layout; onBindViewHolder fills its text and click.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val issue = getItem(position)
        (holder.itemView as TextView).text = MagazineTexts.releaseInfo(holder.itemView.context, issue)
        // The listener is set again on every bind, so a recycled holder opens the issue it now
        // shows, not the one it showed before.
        holder.itemView.setOnClickListener {
            // The bundle carries the issue's id and its brand id; a null brandId is sent as an
            // empty string.
            Navigation.findNavController(it).navigate(
                R.id.navigation_mag,
                bundleOf("magazineId" to issue.id, "brandId" to issue.brandId.orEmpty()),
            )
        }
    }
}

/** The list as the merged lambdas hand it over, untyped. */
@Suppress("UNCHECKED_CAST")
fun LastMagazinesAdapter.submitList(list: List<Any?>?) = submitList(list as List<Magazine>?)

/**
 * Rows count as the same issue by id; a changed field with the same id is redrawn in place through
 * Magazine's equals.
 */
private object LastMagazineDiff : DiffUtil.ItemCallback<Magazine>() {
    override fun areItemsTheSame(oldItem: Magazine, newItem: Magazine) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Magazine, newItem: Magazine) = oldItem == newItem
}

// The issue's fields under the names the issue page's rendering uses.
val Magazine.ratio: Float get() = formatRatio
val Magazine.coverUrl: String? get() = cover
val Magazine.isDownloaded: Boolean get() = wantedOffline
val Magazine.sku: String? get() = storeProductId
val Magazine.hasExtract: Boolean? get() = availableForSale

object ContextUtils {
    fun requireActivity(context: Context): Activity = findActivity(context)
    fun findFragmentActivity(context: Context): Activity = findActivity(context)
}

object StringUtils {
    fun concat(first: String, second: String?): String = first + second
}

object MiscUtils {
    /** The issue's name in page paths: its title without accents, in lower case words joined by dashes, and its number. */
    fun magazineSlug(magazine: Magazine): String {
        // NFD splits an accented letter into its base letter plus a combining mark, and \p{Mn}
        // deletes the marks: "Été Spécial" becomes "Ete Special".
        val plain = Normalizer.normalize(magazine.title.orEmpty(), Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")
        // Lowercasing comes before the split, so capitals survive as a to z. Any other character,
        // such as an apostrophe or a letter outside a to z, acts as a separator. The filter drops
        // the empty pieces left at the ends.
        val words = plain.lowercase().split(Regex("[^a-z0-9]+")).filter { it.isNotEmpty() }
        // The number always comes last: "L'Été Spécial" with number 12 gives "l-ete-special-12",
        // and a null title gives just "12".
        return (words + magazine.number.toString()).joinToString("-")
    }
}

object MagazineTexts {
    /** The issue's number and release date, as its page shows them under the title. */
    @Suppress("UNUSED_PARAMETER")
    fun releaseInfo(context: Context, magazine: Magazine): String {
        // A null release date is dropped by listOfNotNull, leaving only "N° 5"; with a date the
        // result is "N° 5 - " followed by the formatted date.
        val date = magazine.releaseDate?.format(FrenchDateFormats.frenchDateFormatter)
        return listOfNotNull("N° ${magazine.number}", date).joinToString(" - ")
    }
}

/** The screen tracking an issue page sets, kept as the binding base's presenter. */
var BaseBindingFragment<*>.screenTracking: DefaultScreenPresenter?
    get() = presenter as? DefaultScreenPresenter
    set(value) {
        // The getter yields null whenever the presenter is of another type, even one set directly
        // on the fragment.
        presenter = value
    }

/** Tracks the fragment's screen now, as a resume does. */
fun BaseFragment.trackScreen() {
    // Nothing is tracked when screen() returns null or the activity is not a BaseActivity.
    screen()?.let { (activity as? BaseActivity)?.tracker()?.trackScreen(it) }
}

/** The screen a page of [section] named [name] belongs to, in [context]'s activity. */
fun pageRoute(section: String, name: String, context: Context) = TrackedContext(section, name, findActivity(context))
