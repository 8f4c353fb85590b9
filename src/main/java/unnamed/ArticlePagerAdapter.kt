package unnamed

import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.telsanex.bliss.ui.reader.ReaderActivity
import kotlinx.coroutines.launch

/** The HTML pager: each article of the issue as a web page, from the files or opened with its ticket. */
class ArticlePagerAdapter(val activity: ReaderActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val articles get() = activity.viewModel.htmlPages.value.orEmpty()

    override fun getItemCount() = articles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(WebView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as WebView).settings.textZoom = activity.viewModel.textZoom
        val id = articles[position].id
        holder.itemView.tag = id
        activity.lifecycleScope.launch {
            // An article the server can't be reached for shows blank, as a refused one does.
            val html = runCatching { activity.viewModel.articleHtml(id) }.getOrNull()
            // A recycled view may show another article by now.
            if (holder.itemView.tag == id) (holder.itemView as WebView).loadDataWithBaseURL(null, html.orEmpty(), "text/html", "utf-8", null)
        }
    }
}
