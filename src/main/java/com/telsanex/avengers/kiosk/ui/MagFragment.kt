/*
 * Shows one magazine issue and lets the user read it, add it, download it or buy it, with a list
 * of recent issues below. defineBinding inflates and checks the layout. onViewCreated starts
 * loading the issue named by the navigation arguments, connects the presenter to the new view and
 * lifecycle, and subscribes the views to magazine, loading and issue-list data. Whether the
 * purchase dialog was open is kept in two places across view recreation: a field set in
 * onDestroyView and a bundle flag written in onSaveInstanceState. If either says it was open,
 * onViewCreated reopens it once a non-null magazine arrives.
 */
package com.telsanex.avengers.kiosk.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.bliss.ui.reader.ReaderActivity
import com.telsanex.data.model.magazine.Magazine

import kotlinx.coroutines.launch

import unnamed.BaseBindingFragment
import unnamed.EntrySource
import unnamed.FragmentMagazineBinding
import unnamed.IssueAdapterDependencies
import unnamed.IssueRef
import unnamed.MagazineArgs
import unnamed.MagazineIssuePresenter
import unnamed.MagazineListener
import unnamed.ModelMapper
import unnamed.PurchaseDialog
import unnamed.PurchaseHelper
import unnamed.ReaderReferrer
import unnamed.ReaderSession
import unnamed.SessionRepository
import unnamed.ViewFinder
import unnamed.ViewModelHost
import unnamed.initializeDynamicListFragment
import unnamed.navigationHost
import unnamed.observeOnceMatching
import unnamed.purchaseCoroutine
import unnamed.recordAction

/**
 * Passes itself to PurchaseDialog as the MagazineListener.
 */
class MagFragment : BaseBindingFragment<FragmentMagazineBinding>(), MagazineListener {

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * These are assigned from outside and must be set before onViewCreated runs; reading an
     * unassigned lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var purchaseHelper: PurchaseHelper
    lateinit var sessionRepository: SessionRepository
    lateinit var modelMapper: ModelMapper
    lateinit var magazineStateManager: MagazineIssuePresenter
    lateinit var issuesListInitializer: IssueAdapterDependencies

    /**
     * Read from the fragment arguments; magazineId drives both loading and the reader intent.
     */
    private val magazineArgs: MagazineArgs by navArgs()
    /**
     * Scoped to this fragment through viewModels, so it outlives view recreation but not the
     * fragment itself.
     */
    private val sharedViewModel: ViewModelHost by viewModels(factoryProducer = { defaultViewModelProviderFactory })

    override fun defineBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): FragmentMagazineBinding {
        // attachToRoot is false, so the parent only supplies layout params and the binding owns
        // the detached root.
        val view = inflater.inflate(R.layout.fragment_magazine, parent, false)
        // Id of the first required child view that could not be found
        var missingId = R.id.actionBarrier
        // The do-while(false) lets any failed lookup break straight to the throw with missingId
        // still naming that view. For example, if btn_magazine_download is absent, the exception
        // names btn_magazine_download.
        do {
            // The barrier and divider are required to exist but are not kept in the binding.
            if (ViewFinder.findChildViewById(view, R.id.actionBarrier) as Barrier? == null) break
            missingId = R.id.btn_magazine_add
            val btnMagazineAdd = ViewFinder.findChildViewById(view, R.id.btn_magazine_add) as MaterialButton?
                ?: break
            missingId = R.id.btn_magazine_download
            val btnMagazineDownload = ViewFinder.findChildViewById(view, R.id.btn_magazine_download) as MaterialButton?
                ?: break
            missingId = R.id.btnMagazineReadExtract
            val btnMagazineReadExtract = ViewFinder.findChildViewById(view, R.id.btnMagazineReadExtract) as MaterialButton?
                ?: break
            missingId = R.id.buyMagazineBtn
            val buyMagazineBtn = ViewFinder.findChildViewById(view, R.id.buyMagazineBtn) as MaterialButton?
                ?: break
            missingId = R.id.divider
            if (ViewFinder.findChildViewById(view, R.id.divider) == null) break
            missingId = R.id.downloadAction
            val downloadAction = ViewFinder.findChildViewById(view, R.id.downloadAction) as Flow?
                ?: break
            missingId = R.id.downloadLabelTV
            val downloadLabelTV = ViewFinder.findChildViewById(view, R.id.downloadLabelTV) as TextView?
                ?: break
            missingId = R.id.lastMagsRV
            val lastMagsRV = ViewFinder.findChildViewById(view, R.id.lastMagsRV) as RecyclerView?
                ?: break
            missingId = R.id.lastMagsTitleTV
            val lastMagsTitleTV = ViewFinder.findChildViewById(view, R.id.lastMagsTitleTV) as AppCompatTextView?
                ?: break
            missingId = R.id.magContainer
            val magContainer = ViewFinder.findChildViewById(view, R.id.magContainer) as MaterialCardView?
                ?: break
            missingId = R.id.magCover
            val magCover = ViewFinder.findChildViewById(view, R.id.magCover) as ImageView?
                ?: break
            missingId = R.id.magInfoTV
            val magInfoTV = ViewFinder.findChildViewById(view, R.id.magInfoTV) as AppCompatTextView?
                ?: break
            missingId = R.id.magTitleTV
            val magTitleTV = ViewFinder.findChildViewById(view, R.id.magTitleTV) as AppCompatTextView?
                ?: break
            missingId = R.id.magazineContainer
            val magazineContainer = ViewFinder.findChildViewById(view, R.id.magazineContainer) as ConstraintLayout?
                ?: break
            missingId = R.id.progressPB
            val progressPB = ViewFinder.findChildViewById(view, R.id.progressPB) as ContentLoadingProgressBar?
                ?: break
            missingId = R.id.saveAction
            val saveAction = ViewFinder.findChildViewById(view, R.id.saveAction) as Flow?
                ?: break
            missingId = R.id.saveLabelTV
            val saveLabelTV = ViewFinder.findChildViewById(view, R.id.saveLabelTV) as TextView?
                ?: break
            // The root is cast to NestedScrollView, so a layout with a different root type fails
            // here with a ClassCastException.
            return FragmentMagazineBinding(
                view as NestedScrollView, btnMagazineAdd,
                btnMagazineDownload, btnMagazineReadExtract, buyMagazineBtn, downloadAction, downloadLabelTV,
                lastMagsRV, lastMagsTitleTV, magContainer, magCover, magInfoTV,
                magTitleTV, magazineContainer, progressPB, saveAction, saveLabelTV
            )
        } while (false)
        // getResourceName yields the qualified "package:type/entry" name, which makes the error
        // message readable.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onDestroyView() {
        // Captured before the dismiss below, so it reflects the state before destruction: null
        // when there was no dialog object, otherwise whether it was showing.
        wasPurchaseDialogShowing = purchaseDialog?.let { it.dialog?.isShowing == true }
        purchaseDialog?.dialog?.dismiss()
        purchaseDialog = null
        // Detaching the adapter stops the RecyclerView from holding it after this view goes away;
        // a new adapter is built on the next onViewCreated.
        binding.lastMagsRV.adapter = null
        super.onDestroyView()
    }

    fun openReader(view: View) {
        // This runs in the fragment's scope, not the view's, so it is not cancelled when the view
        // is destroyed.
        lifecycleScope.launch {
            sharedViewModel.onReaderOpened()
        }
        val context = view.context
        val magazine = IssueRef(
            issueSource = magazineArgs.magazineId,
            catalogId = magazineArgs.brandId,
            fromRemote = false
        )
        // Set on shared state before the activity starts, so the reader sees the referrer when it
        // opens.
        ReaderSession.referrer = ReaderReferrer.Magazine
        // Only issueSource from the IssueRef is passed on. articleId is an explicit null String
        // and easy reading is off.
        val intent = Intent(view.context, ReaderActivity::class.java)
            .putExtra("id", magazine.issueSource)
            .putExtra("articleId", null as String?)
            .putExtra("easyReading", false)
        context.startActivity(intent)
    }

    /**
     * Records the action first. The magazine goes to the action handler only if the presenter
     * currently holds one; otherwise only the recording happens.
     */
    fun addMagazine() {
        recordAction(navigationHost(this), EntrySource.MAGAZINE)
        val presenter = magazineStateManager
        presenter.magazine?.let { magazine ->
            presenter.actionHandler.handle { magazine }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These coroutines use the view lifecycle scope, so they are cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            sharedViewModel.loadMagazine(magazineArgs.magazineId)
        }
        viewLifecycleOwner.lifecycleScope.launch(block = purchaseCoroutine())
        initializeToolbar()
        initializeViewModel()
        initializeUIElements()

        // Reopen the purchase dialog if it was showing before the view was recreated
        if (wasPurchaseDialogShowing == true ||
            savedInstanceState != null && savedInstanceState.getBoolean("MagFragment.showPurchaseDialog")
        ) {
            // Reset so that a later view recreation does not reopen the dialog unless
            // onDestroyView records it again.
            wasPurchaseDialogShowing = null
            // Waits for the first non-null magazine, because the load started above may not have
            // finished yet.
            sharedViewModel.magazine.observeOnceMatching(viewLifecycleOwner, { it != null }) { magazine ->
                if (magazine != null) {
                    showPurchaseDialog(magazine)
                }
            }
        }
    }

    private fun initializeToolbar() {
        // Expands the app bar only if the host activity has one with this id.
        activity?.findViewById<AppBarLayout>(R.id.appBarLayout)?.setExpanded(true)
    }

    private fun initializeViewModel() {
        val presenter = magazineStateManager
        val viewModel = sharedViewModel
        val lifecycleOwner = viewLifecycleOwner
        val root = binding.root

        // Detach from the previous view model and lifecycle before binding again
        presenter.viewModel?.details?.removeObserver(presenter)
        presenter.lifecycleOwner?.lifecycle?.removeObserver(presenter)
        presenter.attachView(root)
        presenter.viewModel = viewModel
        presenter.lifecycleOwner = lifecycleOwner
        // The presenter receives lifecycle events of the current view owner.
        lifecycleOwner.lifecycle.addObserver(presenter)

        // Observe UI state through the state notifier
        presenter.viewModel?.issueStateNotifier?.observe(lifecycleOwner) { processType ->
            presenter.setProcessType(processType)
        }

        // Observe magazine events
        viewModel.details.observe(lifecycleOwner, presenter)
    }

    private fun initializeUIElements() {
        binding.apply {
            // The download and add buttons both trigger the same add action.
            btnMagazineDownload.setOnClickListener {
                addMagazine()
            }
            btnMagazineAdd.setOnClickListener {
                addMagazine()
            }
            // One listener serves both the cover container and the extract button, and opens the
            // reader from the clicked view's context.
            val readListener = View.OnClickListener { openReader(it) }
            magazineContainer.setOnClickListener(readListener)
            btnMagazineReadExtract.setOnClickListener(readListener)
            buyMagazineBtn.setOnClickListener {
                // Uses whatever magazine is loaded at click time; if none is loaded yet, the click
                // does nothing.
                sharedViewModel.magazine.value?.let { showPurchaseDialog(it) }
            }
        }

        // Initialize last issues list
        val issuesAdapter = issuesListInitializer.initializeDynamicListFragment(binding.lastMagsRV)

        sharedViewModel.magazine.observe(viewLifecycleOwner) { magazine ->
            binding.magazineContainer.isVisible = magazine != null
        }
        // A null loading value is treated as not loading.
        sharedViewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            binding.progressPB.isVisible = loading == true
        }
        sharedViewModel.lastIssues.observe(viewLifecycleOwner) { issues ->
            issuesAdapter.submitList(issues)
        }
    }

    /**
     * Three states: null means nothing is recorded, and true or false mean the dialog was or was
     * not showing when the last view was destroyed.
     */
    private var wasPurchaseDialogShowing: Boolean? = null
    private var purchaseDialog: PurchaseDialog? = null

    /**
     * Each call builds a new dialog and replaces the stored reference, which is later read by
     * onDestroyView and onSaveInstanceState.
     */
    fun showPurchaseDialog(magazine: Magazine) {
        val activity = requireActivity()
        purchaseDialog = PurchaseDialog(activity, magazine, this).apply {
            val created = create(activity)
            dialog = created
            created.show()
        }
    }

    /**
     * This key must match the one read in onViewCreated. The flag is true only while a dialog is
     * actually showing.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(
            "MagFragment.showPurchaseDialog",
            purchaseDialog?.dialog?.isShowing == true
        )
    }
}
