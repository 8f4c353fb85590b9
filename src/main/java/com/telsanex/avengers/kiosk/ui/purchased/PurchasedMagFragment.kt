/*
 * Shows the purchased issues in a list and handles their deletion. On view creation it sets up
 * screen tracking, binds an ItemAdapter to the list and submits each list that
 * PurchasedMagViewModel.purchasedIssues emits. A delete request launches DeleteIssueTask in the
 * view model's scope. If a delete dialog is showing when state is saved, its item is stored in the
 * bundle, and onViewStateRestored rebuilds and shows the dialog for that item.
 */
package com.telsanex.avengers.kiosk.ui.purchased

import android.os.Bundle
import android.view.View
import com.milibris.standalone.app.nationalgeographic.R
import unnamed.BaseListFragment
import unnamed.BundleUtils
import unnamed.ClickCallback
import unnamed.ContextUtils
import unnamed.CoroutinesKt
import unnamed.CreationExtrasProducer
import unnamed.DeleteIssueTask
import unnamed.DeleteMagDialog
import unnamed.FragmentAccessor
import unnamed.FragmentUserMagListBinding
import unnamed.IssueDiffCallback
import unnamed.IssueItem
import unnamed.ItemAdapter
import unnamed.ListSubmitter
import unnamed.MagListener
import unnamed.ObserverAdapter
import unnamed.ProducerInvoker
import unnamed.PageContainer
import unnamed.TrackingPage
import unnamed.ViewModelFactoryProducer
import unnamed.ViewModelLazy
import unnamed.ViewModelScopes
import unnamed.ViewModelStoreProducer

class PurchasedMagFragment : BaseListFragment(), MagListener {

    override val emptyMessageRes: Int = R.string.no_purchased_mag

    /**
     * The view model is resolved only when value is first read. The owner lookup is a lazy with
     * LazyThreadSafetyMode.NONE, so it is not synchronized across threads.
     */
    val viewModelLazy = run {
        val ownerProducer = FragmentAccessor(this, 15)
        val owner = lazy(LazyThreadSafetyMode.NONE, ProducerInvoker(13, ownerProducer))
        ViewModelLazy(
            PurchasedMagViewModel::class,
            ViewModelStoreProducer(owner, 12),
            ViewModelFactoryProducer(this, owner, 10),
            CreationExtrasProducer(owner, 12)
        )
    }

    var purchasedMagAdapter: ItemAdapter? = null
    var deleteDialog: DeleteMagDialog? = null

    /**
     * Deletion runs as a coroutine in viewModelScope, so it is cancelled when the view model is
     * cleared, not when this view is destroyed.
     */
    override fun onDeleteRequested(mag: IssueItem) {
        val viewModel = viewModelLazy.value as PurchasedMagViewModel
        CoroutinesKt.launch(
            ViewModelScopes.viewModelScope(viewModel),
            null,
            null,
            DeleteIssueTask(viewModel, mag, null),
            3
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        deleteDialog?.let {
            val alertDialog = it.alertDialog
            // Only a visible dialog is saved. A dismissed or never-built dialog leaves
            // ITEM_TO_DELETE out of the bundle, so nothing reopens after restore.
            if (alertDialog != null && alertDialog.isShowing) {
                outState.putParcelable(ITEM_TO_DELETE, it.item)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        val activity = ContextUtils.findFragmentActivity(context)
        screenTracker = PageContainer(
            TrackingPage(TrackingPage(activity, "userlist/purchased_mag"))
        )

        val adapter = ItemAdapter(R.layout.cell_purchased_mag, ClickCallback(this, 2), IssueDiffCallback.INSTANCE)
        (binding!! as FragmentUserMagListBinding).list.setAdapter(adapter)

        //Observe DataSource
        (viewModelLazy.value as PurchasedMagViewModel).purchasedIssues.observe(
            viewLifecycleOwner,
            ObserverAdapter(10, ListSubmitter(adapter, 2))
        )
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.run {
            // If the key is present but the item reads back as null, no dialog is built.
            if (containsKey(ITEM_TO_DELETE)) {
                val item: IssueItem? = BundleUtils.getParcelable(this, ITEM_TO_DELETE, IssueItem::class.java)
                if (item != null) {
                    val context = requireContext()
                    deleteDialog = DeleteMagDialog(
                        context,
                        item,
                        this@PurchasedMagFragment
                    ).also {
                        // The alert dialog is stored on the wrapper before it is shown, because
                        // onSaveInstanceState checks that field on the next save.
                        it.alertDialog = it.getAlertDialog(context)
                        it.alertDialog?.show()
                    }
                }
            }
        }
    }

    companion object {
        private const val ITEM_TO_DELETE = "ITEM_TO_DELETE"
    }
}
