/*
 * Builds the view for the previously read issues section. createView inflates the cell binding and
 * attaches an IssueListAdapter to its RecyclerView. It feeds the adapter from lastAccessIssues of
 * the UserListViewModel scoped to the given ViewModelStoreOwner. Because the observer is bound to
 * lifecycleOwner, updates stop when that owner is destroyed. Each call creates a new adapter,
 * binding and observer.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager

import com.milibris.standalone.app.nationalgeographic.R
import com.milibris.standalone.app.nationalgeographic.databinding.CellMagPreviouslyReadBinding
import com.telsanex.avengers.kiosk.ui.userlist.UserListViewModel

class PreviouslyReadViewFactory(
    private val issueViewHolderFactory: IssueViewHolderFactory,
    issueClickListener: IssueClickListener
) : LifecycleOwnerViewFactory {

    private val issueClickListener: IssueClickListener = issueClickListener

    override fun createView(
        viewModelHost: ViewModelStoreOwner,
        lifecycleOwner: LifecycleOwner,
        layoutInflater: LayoutInflater,
        parentView: LinearLayoutCompat
    ): View {
        val viewModelFactory = IssueViewModelFactory.DEFAULT
        val previouslyReadAdapter: IssueListAdapter =
            IssueListAdapter(issueViewHolderFactory, issueClickListener, viewModelFactory, "default")

        //Set the data observer
        val myLastReadViewModel = ViewModelProvider(viewModelHost)[UserListViewModel::class.java]
        // Each emitted list replaces the adapter's contents through submitList.
        myLastReadViewModel.lastAccessIssues.observe(lifecycleOwner) { issues ->
            previouslyReadAdapter.submitList(issues)
        }
        // attachToParent is false, so the caller gets back an unattached root and decides where to
        // add it; parentView only supplies the layout params.
        val binding = CellMagPreviouslyReadBinding.inflate(layoutInflater, parentView, false)

        //Configure the previously read list
        val layoutManager = binding.previouslyReadMagList.layoutManager as? LinearLayoutManager
        // Spacing is added only when the list uses a LinearLayoutManager, and any other manager
        // leaves the list without this decoration.
        layoutManager?.let {
            binding.previouslyReadMagList.addItemDecoration(
                SpacingItemDecoration(
                    verticalLayoutManager = it,
                    itemOffset = DimensionSpacing(
                        parentView.context,
                        R.dimen.kiosk_previously_read_vertical_spacing,
                        R.dimen.kiosk_list_border_horizontal_margin
                    ),
                    itemSpacing = DimensionSpacing(
                        parentView.context,
                        R.dimen.kiosk_list_inner_vertical_spacing,
                        R.dimen.kiosk_list_inner_horizontal_spacing
                    ),
                )
            )
        }
        binding.previouslyReadMagList.adapter = previouslyReadAdapter
        binding.previouslyReadMagList.setEmptyView(binding.noPreviousReadInfoContainer)
        return binding.root
    }
}
