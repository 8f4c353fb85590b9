/*
 * Holds the views of one issue's page inside a scroll view. These are the cover and title card,
 * the purchase, bookmark, download and read-extract buttons with their labels, a list of recent
 * issues and a loading bar. The getters below only rename fields, so each pair of names reaches
 * the same view object. getRoot returns the NestedScrollView, the type IssueHandler's
 * attachScrollView takes.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

/**
 * View binding for layout fragment_magazine; MagFragment looks the views up and builds it.
 */
class FragmentMagazineBinding(
    @JvmField val rootView: NestedScrollView,
    @JvmField val btnMagazineAdd: MaterialButton,
    @JvmField val btnMagazineDownload: MaterialButton,
    @JvmField val btnMagazineReadExtract: MaterialButton,
    @JvmField val buyMagazineBtn: MaterialButton,
    @JvmField val downloadAction: Flow,
    @JvmField val downloadLabelTV: TextView,
    @JvmField val lastMagsRV: RecyclerView,
    @JvmField val lastMagsTitleTV: AppCompatTextView,
    @JvmField val magContainer: MaterialCardView,
    @JvmField val magCover: ImageView,
    @JvmField val magInfoTV: AppCompatTextView,
    @JvmField val magTitleTV: AppCompatTextView,
    @JvmField val magazineContainer: ConstraintLayout,
    @JvmField val progressPB: ContentLoadingProgressBar,
    @JvmField val saveAction: Flow,
    @JvmField val saveLabelTV: TextView,
) : ViewBinding {

    // Names the issue-detail rendering (ResultMapper, MultiActionFunction) uses for these views.
    val title: AppCompatTextView get() = magTitleTV
    val subtitle: AppCompatTextView get() = magInfoTV
    /**
     * The purchase button doubles as the page's main action.
     */
    val actionButton: MaterialButton get() = buyMagazineBtn
    /**
     * The bookmark toggle is the add button; bookmarkLabel is the text shown with it.
     */
    val bookmarkButton: MaterialButton get() = btnMagazineAdd
    val bookmarkLabel: TextView get() = saveLabelTV
    /**
     * The download toggle and its label, under the names the rendering code uses.
     */
    val downloadButton: MaterialButton get() = btnMagazineDownload
    val downloadLabel: TextView get() = downloadLabelTV
    /**
     * The page's single loading bar.
     */
    val loader: ContentLoadingProgressBar get() = progressPB

    override fun getRoot(): View = rootView
}
