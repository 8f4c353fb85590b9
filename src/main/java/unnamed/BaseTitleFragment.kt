/*
 * Lists a title's issues for one year in a RecyclerView built in code, with no layout resource.
 * The title's id, name and year are read from the arguments on every access. Callers push issues
 * through showContent into a ListAdapter that diffs by issue id. Each row is a TextView, and
 * tapping it navigates to that issue. Resume tracking reports the page held by trackerDelegate,
 * which callers set.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.telsanex.data.model.magazine.Magazine

/**
 * Base of a title's issue list for one year: the title's [id], [name] and [year] come from the
 * fragment's arguments; [showContent] lists the issues, one row each. The screen tracked on resume
 * is the one [trackerDelegate] holds.
 */
open class BaseTitleFragment : BaseFragment() {

    /**
     * requireArguments throws an IllegalStateException when no arguments were given; a missing key
     * only yields an empty string.
     */
    val name: String
        get() = requireArguments().getString(ARG_NAME).orEmpty()

    /** The title's id (Fragment's own int id keeps its name). */
    @get:JvmName("getTitleId")
    val id: String
        get() = requireArguments().getString(ARG_ID).orEmpty()

    val year: String
        get() = requireArguments().getString(ARG_YEAR).orEmpty()

    /**
     * While null, no screen is tracked on resume.
     */
    var trackerDelegate: TrackerDelegate? = null

    /**
     * The adapter lives as long as the fragment, not its view, so a recreated RecyclerView
     * reattaches to the same adapter with the list it already holds.
     */
    private val issuesAdapter = TitleIssuesAdapter()

    override fun screen(): PageContainer? = trackerDelegate?.config

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = issuesAdapter
        }

    /**
     * ListAdapter computes the diff off the main thread and applies it afterwards; submitting the
     * same list instance again is ignored.
     */
    fun showContent(issues: List<Magazine>) = issuesAdapter.submitList(issues)

    /**
     * These argument keys must match the ones used by whoever builds the fragment's arguments.
     */
    companion object {
        const val ARG_ID = "id"
        const val ARG_NAME = "name"
        const val ARG_YEAR = "year"
    }
}

/** The screen a title fragment tracks. */
class TrackerDelegate(val config: PageContainer)

/** One row per issue: its title and number; a click opens the issue's page. */
private class TitleIssuesAdapter : ListAdapter<Magazine, RecyclerView.ViewHolder>(MagazineDiff) {

    /**
     * Rows are bare TextViews created without layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The row text is the title, or empty when the title is null, followed by the number:
        // title "Foo" and number 12 give "Foo n°12", a null title gives " n°12".
        val issue = getItem(position)
        (holder.itemView as TextView).text = "${issue.title.orEmpty()} n°${issue.number}"
        // The NavController is looked up from the clicked view, so the list must sit under a
        // navigation host; otherwise findNavController throws an IllegalStateException.
        holder.itemView.setOnClickListener { it.findNavController().navigateToMag(issue) }
    }

    /**
     * Rows count as the same item by id and are rebound when the two Magazine objects are no
     * longer equal.
     */
    private object MagazineDiff : DiffUtil.ItemCallback<Magazine>() {
        override fun areItemsTheSame(oldItem: Magazine, newItem: Magazine) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Magazine, newItem: Magazine) = oldItem == newItem
    }
}

/** The fragment activity [context] belongs to. */
fun findFragmentActivity(context: android.content.Context): androidx.fragment.app.FragmentActivity =
    findActivity(context) as androidx.fragment.app.FragmentActivity
