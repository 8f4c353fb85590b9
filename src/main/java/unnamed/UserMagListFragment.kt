/*
 * An abstract list screen that inflates its layout and binds the required child views by id. When
 * the view is created, it sets up an empty view, a spacing decoration, a disabled swipe refresh,
 * and a hidden progress bar shown next to a message supplied by the subclass. Subclasses supply
 * only that message resource, and the list's adapter is cleared when the view is destroyed.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textview.MaterialTextView
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.recyclerviewtoolbox.RecyclerEmptyView

abstract class UserMagListFragment : BaseBindingFragment<FragmentUserMagListBinding>() {
    /**
     * The string resource shown in the empty state, read in onViewCreated.
     */
    abstract val emptyMessageId: Int

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentUserMagListBinding {
        // The layout is inflated without being attached, and the root must be a FrameLayout or the
        // cast throws.
        val view = layoutInflater.inflate(R.layout.fragment_user_mag_list, container, false)
        val root = view as FrameLayout
        // Id of the child being looked up, reported when it is missing
        var missingId = R.id.emptyState
        // Each lookup runs only after the previous one has succeeded, and missingId is moved on
        // before each lookup, so the exception names the first view that is absent.
        val emptyStateView = ViewFinder.findChildViewById(view, R.id.emptyState)
        if (emptyStateView != null) {
            val emptyState = EmptyStateBinding.bind(emptyStateView)
            missingId = android.R.id.list
            val list = ViewFinder.findChildViewById(view, android.R.id.list) as RecyclerEmptyView?
            if (list != null) {
                missingId = R.id.swipeToRefresh
                val swipeToRefresh = ViewFinder.findChildViewById(view, R.id.swipeToRefresh) as SwipeRefreshLayout?
                if (swipeToRefresh != null) {
                    return FragmentUserMagListBinding(root, emptyState, list, swipeToRefresh)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // The adapter is cleared while the binding is still in use, before the base teardown runs.
        binding.list.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            list.setEmptyView(
                emptyState.let {
                    when (it.kind) {
                        2 -> it.container as LinearLayout
                        else -> it.container as LinearLayout
                    }
                },
            )

            // Adds the auto-fill spacing decoration, built from the view's context.
            list.addItemDecoration(AutoFillSpaceItemDecoration(view.context))

            swipeToRefresh.apply {
                isEnabled = false
            }

            // Hides the progress bar and shows the subclass's message in the empty state.
            emptyState.apply {
                (progress as ContentLoadingProgressBar).hide()
                (message as MaterialTextView).setText(emptyMessageId)
            }
        }
    }
}
