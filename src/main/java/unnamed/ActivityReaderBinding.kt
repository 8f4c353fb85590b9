/*
 * Holds the reader screen's views: two pagers, the thumbnail list, the page indicators, the
 * reading-mode chips and the loading placeholder. getRoot returns the FrameLayout root. Four
 * getters give the pager, indicator, label and thumbnail list a second set of names without
 * keeping any state of their own.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.textview.MaterialTextView

/** The reader's views (layout activity_reader). */
class ActivityReaderBinding(
    val rootView: FrameLayout,
    val bookmarkBtn: MaterialButton,
    val buttonFlow: Flow,
    val htmlReaderViewPager: ViewPager2,
    val loadingPlaceHolder: FrameLayout,
    val loadingPlaceHolderIV: ImageView,
    val magInfoThumbIndicatorGroup: Group,
    val modifyTextSizeBtn: MaterialButton,
    val pageNumberIndicatorTV: MaterialTextView,
    val pageProgressIndicator: LinearProgressIndicator,
    val progress: ContentLoadingProgressBar,
    val readerAppBar: AppBarLayout,
    val readerViewPager: ViewPager2,
    val readingModeChipGroup: ChipGroup,
    val readingWithMagBtn: Chip,
    val readingWithWebBtn: Chip,
    val sheetReader: ConstraintLayout,
    val showTableOfContentBtn: MaterialButton,
    val thumbPageListRV: RecyclerView,
) : ViewBinding {
    /**
     * Returns the FrameLayout passed in as rootView.
     */
    override fun getRoot(): View = rootView

    /** The same views under the names the page-list handlers use. */
    val pager get() = readerViewPager
    /**
     * Each alias is a getter over a constructor property, so both names always return the same
     * view instance.
     */
    val pageSlider get() = pageProgressIndicator
    val pageLabel get() = pageNumberIndicatorTV
    val thumbnailList get() = thumbPageListRV
}
