/*
 * Builds one pager page from page image addresses passed in its arguments. newInstance stores the
 * non-null page urls. onCreateView lays out one image per url in a row and loads each with coil.
 * Taps on the row go to ViewClickHandler with this fragment.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import coil.load

/** One item of the facsimile pager: its page images side by side; a tap shows or hides the controls. */
class ReaderFragment : Fragment() {

    /** The reader activity, set as the fragment attaches. */
    var readerListener: Any? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A LinearLayout is horizontal by default, and each child gets width 0 and weight 1, so
        // the row is split evenly: two pages take half the width each.
        val layout = LinearLayout(inflater.context)
        // A missing argument list gives an empty row, so a fragment not built through newInstance
        // shows no images.
        requireArguments().getStringArrayList(ARG_URLS).orEmpty().forEach { url ->
            layout.addView(ImageView(inflater.context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                load(url)
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        layout.setOnClickListener(ViewClickHandler(21, this))
        return layout
    }

    companion object {
        private const val ARG_URLS = "urls"

        fun newInstance(pages: List<Page>) = ReaderFragment().apply {
            arguments = Bundle().apply { putStringArrayList(ARG_URLS, ArrayList(pages.mapNotNull { it.url })) }
        }
    }
}

/** The controls shown over a reader page; a tap toggles the reader's controls. */
class ReaderControls(val fragment: Fragment)
