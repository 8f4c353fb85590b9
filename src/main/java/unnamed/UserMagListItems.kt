/*
 * Supplies the cells of the user's issue lists and their clicks. ItemHolder passes a ClickCallback
 * that names an owner to DispatchingClickListener; otherwise it runs the callback's lambda with
 * the view, the position and the bound item. DownloadedMagAdapter attaches the reader and delete
 * listeners on every bind. DeleteMagDialog asks before a delete, DownloadMapper turns download
 * rows into IssueItem, and VocabDiffCallback compares items by equality.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.bliss.ui.reader.ReaderActivity
import java.time.LocalDate

// The cells of the user's issue lists (downloaded, purchased, favourites) and their clicks.

/** Told of a click on a list cell; a [ClickCallback] says which list ([type]) and screen ([owner]). */
interface ItemClickListener : ItemListener {
    override fun onEntryClick(view: View, entry: ListEntry) = Unit
}

/**
 * A list cell's action: [owner] is the list's screen, [type] its list (0 downloaded, 1 favourites,
 * else purchased), as the shared click handler reads them.
 */
class ClickCallback(val owner: Any?, val type: Int) : ItemClickListener {
    /**
     * Null until set, and onClick then does nothing. The generic factory below stores its typed
     * lambda here through an unchecked cast, so an item of another type fails only where the
     * lambda uses it.
     */
    var onItem: ((View?, Int, Any?) -> Unit)? = null

    fun onClick(view: View?, position: Int, item: Any?) {
        onItem?.invoke(view, position, item)
    }
}

/** A cell action written as a lambda of (view, position, item). */
@Suppress("UNCHECKED_CAST")
fun <T> ClickCallback(block: (View?, Int, T) -> Unit) =
    ClickCallback(null, -1).apply { onItem = block as (View?, Int, Any?) -> Unit }

/** Told when the user confirms the deletion of an issue. */
fun interface MagListener {
    fun onDeleteRequested(mag: IssueItem)
}

/** Asks whether to delete the files of [mag]; a confirmation goes to [listener]. */
class DeleteMagDialog(context: Context, val mag: IssueItem, private val listener: MagListener) {
    /**
     * Only callers set this, because createDialog keeps nothing; alertDialog below reads and
     * writes this same field.
     */
    var dialog: AlertDialog? = null

    val item: IssueItem get() = mag
    var alertDialog: AlertDialog? by this::dialog

    /**
     * Builds a new, unshown dialog on each call. The positive button reports mag to the listener
     * and, like cancel, closes the dialog.
     */
    fun createDialog(context: Context): AlertDialog = AlertDialog.Builder(context)
        .setTitle(mag.title)
        .setMessage(R.string.delete_mag_message)
        .setPositiveButton(R.string.delete_mag) { _, _ -> listener.onDeleteRequested(mag) }
        .setNegativeButton(android.R.string.cancel, null)
        .create()

    fun getAlertDialog(context: Context) = createDialog(context)
}

/** A list cell showing its issue's title and number; [item] is the issue bound to it. */
open class MagItemViewHolder(view: View, listener: ItemListener?) : ItemViewHolder(view, listener) {
    /**
     * An issue without a number shows 0 in its place in the mag_title_number string.
     */
    fun bindTitle(issue: IssueItem) {
        itemView.findViewById<TextView>(R.id.magTitleTV).text =
            itemView.context.getString(R.string.mag_title_number, issue.title, issue.number ?: 0)
    }
}

/** A cell of [ItemAdapter]; a change of item rebinds it, a click goes to its list's callback. */
class ItemHolder(view: View, listener: ItemListener?, val isActivated: (Any) -> Any) : MagItemViewHolder(view, listener) {
    /**
     * The click listener is chosen once, at construction. The fallback reads position and item at
     * tap time, so it reports the current binding. A listener that is not a ClickCallback leaves
     * taps doing nothing.
     */
    init {
        // A list's own callback (a screen and its list type) goes to the shared click handler.
        if (listener is ClickCallback && listener.owner != null) view.setOnClickListener(DispatchingClickListener(5, this, listener))
        else view.setOnClickListener { (listener as? ClickCallback)?.onClick(it, bindingAdapterPosition, item) }
    }

    /**
     * Only an IssueItem rebinds the title; another type, or null, leaves the old text in place.
     */
    fun onItemChanged(previous: Any?, item: Any?) {
        if (item is IssueItem) bindTitle(item)
    }
}

/**
 * The downloaded issues: a tap opens the issue in the reader (from its stored pages), the cell's
 * delete button goes to [onDelete].
 */
class DownloadedMagAdapter(
    private val layoutRes: Int,
    private val onDelete: ClickCallback,
    diff: DiffUtil.ItemCallback<IssueItem>,
) : ListAdapter<IssueItem, MagItemViewHolder>(diff) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MagItemViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false), onDelete)

    override fun onBindViewHolder(holder: MagItemViewHolder, position: Int) {
        val issue = getItem(position)
        holder.item = issue
        holder.bindTitle(issue)
        // Replaced on every bind, so a recycled cell opens its current issue. The reader receives
        // the issue's identifier under "id" and its title.
        holder.itemView.setOnClickListener {
            it.context.startActivity(Intent(it.context, ReaderActivity::class.java)
                .putExtra("id", issue.identifier).putExtra("title", issue.title))
        }
        // The layout must contain deleteBtn, or this line throws. The position is read at tap time
        // and is NO_POSITION (-1) once the cell has left the adapter.
        holder.itemView.findViewById<View>(R.id.deleteBtn).setOnClickListener {
            onDelete.onClick(it, holder.bindingAdapterPosition, issue)
        }
    }
}

/** The downloaded list's screen needs nothing beyond the graph's view model. */
class DownloadedMagDependencies

/** Maps a row of Issue.sq `select_downloads` to a list entry. */
object DownloadMapper {
    /**
     * Reads columns by position, so the query must keep this order: 0 identifier (also issueId), 1
     * url, 2 date, 8 title, 9 number, 11 offline flag, 12 page count. A date keeps only its first
     * ten characters, the yyyy-MM-dd part, and becomes null when absent or unparsable. Only 1
     * counts as offline; a null title becomes empty and a null page count becomes 0.
     */
    fun map(cursor: SqlCursor): IssueItem = IssueItem(
        title = cursor.getString(8).orEmpty(), color = null, identifier = cursor.getString(0), articleId = null,
        date = cursor.getString(2)?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() },
        description = null, price = 0f, readable = true, isbn = null, short_description = null,
        offline = cursor.getLong(11) == 1L, issueId = cursor.getString(0), url = cursor.getString(1),
        nbPages = cursor.getLong(12)?.toInt() ?: 0, number = cursor.getLong(9)?.toInt(), id = null, product_id = 0,
    )
}

/** The repository's database and dispatchers, as the list view models reach them. */
class LocalDataSources(val cacheDatabase: MagazineRepository) {
    val issueDataSource get() = cacheDatabase
}

/** A list adapter of any items, compared by [diff]. */
abstract class DiffListAdapter(diff: DiffUtil.ItemCallback<Any>) : ListAdapter<Any, androidx.recyclerview.widget.RecyclerView.ViewHolder>(diff)

/**
 * Equality answers both questions, so an issue whose fields changed counts as a different item.
 * DiffUtil then removes and inserts it instead of rebinding it, and areContentsTheSame, asked only
 * of equal items, is always true.
 */
object VocabDiffCallback {
    /** Items are the same, and unchanged, when equal. */
    val DEFAULT = object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem

        @android.annotation.SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
    }
}
