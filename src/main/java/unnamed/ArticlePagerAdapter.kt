package unnamed

import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.telsanex.bliss.ui.reader.ReaderActivity

/** The HTML pager: each article of the issue as a web page, opened with the ticket. */
class ArticlePagerAdapter(val activity: ReaderActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val articles get() = activity.viewModel.htmlPages.value.orEmpty()

    override fun getItemCount() = articles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(WebView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as WebView).settings.textZoom = activity.viewModel.textZoom
        (holder.itemView as WebView).loadUrl(
            BlissApiSettings.baseUrl + "client/article/${activity.viewModel.token}/${articles[position].id}"
        )
    }
}
