/*
 * Lists downloaded issues, and a long press on one opens a delete confirmation dialog. At most one
 * dialog is held at a time, because each new one dismisses the previous one. If the dialog is
 * showing when state is saved, its issue goes into the bundle under "ITEM_TO_DELETE", and
 * onViewStateRestored rebuilds the dialog from it. Confirming calls the view model's
 * forceDeleteIssue.
 */
package com.telsanex.avengers.kiosk.ui.downloaded

import android.os.Bundle
import android.view.View

import androidx.annotation.StringRes
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels

import com.milibris.standalone.app.nationalgeographic.R

import unnamed.BaseListFragment
import unnamed.ClickCallback
import unnamed.DeleteMagDialog
import unnamed.DownloadedMagAdapter
import unnamed.DownloadedMagDependencies
import unnamed.IssueItem
import unnamed.IssueItemDiff
import unnamed.TrackingPage
import unnamed.PageContainer
import unnamed.TrackedContext
import unnamed.findActivity

class DownloadedMagFragment : BaseListFragment() {
    lateinit var dependencies: DownloadedMagDependencies

    @get:StringRes
    override val emptyMessageRes: Int = R.string.no_downloaded_mag

    val viewModel: DownloadedMagViewModel by viewModels()

    /**
     * Keeps the current dialog wrapper; it is replaced by each new dialog and is never cleared.
     */
    private var deleteDialogHolder: DeleteMagDialog? = null

    /** The open dialog, under the name the list's shared click handler sets. */
    var deleteMagDialog: DeleteMagDialog? by this::deleteDialogHolder

    override fun onDestroyView() {
        super.onDestroyView()
        // The holder stays set after this dismissal.
        deleteDialogHolder?.dialog?.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        deleteDialogHolder?.let {
            // Only a dialog still showing is saved, so a closed one is not reopened after
            // recreation.
            if (it.dialog?.isShowing == true) {
                outState.putParcelable("ITEM_TO_DELETE", it.mag)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val hostActivity = findActivity(context)
        // Screen tracking is tagged with the path "userlist/downloads".
        screenInfo = PageContainer(TrackingPage(TrackedContext(hostActivity, "userlist/downloads")))

        // The callback ignores its first two arguments and uses only the issue; any open dialog is
        // dismissed first, so two are never shown together.
        val onLongClick = ClickCallback<IssueItem> { _, _, mag ->
            deleteDialogHolder?.dialog?.dismiss()

            val dialogContext = requireContext()
            DeleteMagDialog(dialogContext, mag) {
                // Confirming deletes the issue through the view model's helper.
                viewModel.issueHelper.forceDeleteIssue(it)
            }.let {
                it.dialog = it.createDialog(dialogContext).also { dialog ->
                    dialog.show()
                }
                deleteDialogHolder = it
            }
        }

        val adapter = DownloadedMagAdapter(R.layout.cell_downloaded_mag, onLongClick, IssueItemDiff)
        binding.recycler.adapter = adapter

        // Each new list from the database query is diffed into the adapter through IssueItemDiff.
        viewModel.downloadsLiveData.observe(viewLifecycleOwner, adapter::submitList)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // The typed BundleCompat lookup yields null for a value of another class, and then no
        // dialog is opened.
        if (savedInstanceState != null && savedInstanceState.containsKey("ITEM_TO_DELETE")) {
            (BundleCompat.getParcelable(savedInstanceState, "ITEM_TO_DELETE", IssueItem::class.java) as IssueItem?)?.let {
                val context = requireContext()
                // Rebuilds the dialog the same way the long-press path does, so it is tracked and
                // dismissed the same way.
                DeleteMagDialog(context, it) {
                    viewModel.issueHelper.forceDeleteIssue(it)
                }.let {
                    it.dialog = it.createDialog(context).also { dialog ->
                        dialog.show()
                    }
                    deleteDialogHolder = it
                }
            }
        }
    }
}
