package unnamed

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsanex.bliss.ui.reader.ReaderActivity

/** The table of contents: a tap on an entry opens its page and closes the dialog. */
class PageListDialog : DialogFragment() {

    /** The reader's callbacks, set as the dialog attaches. */
    var callbacks: FragmentCallbacks? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val pages = (requireActivity() as ReaderActivity).viewModel.htmlPages.value.orEmpty()
            .map { Page(it.page, null, it.title) }
        val list = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = PageListAdapter(this@PageListDialog, pages)
        }
        return AlertDialog.Builder(requireContext()).setView(list).create()
    }
}

/** The dialog's entries; [fragment] is the dialog. */
class PageListAdapter(val fragment: Fragment, val pages: List<Page>) : RecyclerView.Adapter<PageSelectHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PageSelectHolder(TextView(parent.context), this)

    override fun getItemCount() = pages.size

    override fun onBindViewHolder(holder: PageSelectHolder, position: Int) {
        holder.item = pages[position]
        (holder.itemView as TextView).text = pages[position].title
    }
}

/** An entry of the table of contents: [item] is its page. */
class PageSelectHolder(view: View, val listener: PageListAdapter) : RecyclerView.ViewHolder(view) {
    var item: Any? = null

    init {
        view.setOnClickListener(ViewClickHandler(20, this))
    }
}
