/*
 * Shows a tabbed pager of magazine issues, set up from the navigation arguments. inflateBinding
 * inflates the layout and looks up four required child views, throwing if one is absent.
 * onViewCreated then picks a data source by target. PrismaShop takes its issues and tab position
 * from a view model shared with the host activity, and Brand takes issues from a fragment-scoped
 * brand view model, but only when the slug is non-empty. A tab mediator is created inside a branch
 * and attached only at the very end.
 */
package com.telsanex.avengers.kiosk.ui.all

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.milibris.standalone.app.nationalgeographic.R
import com.telsanex.bliss.ui.all.AllMags
import com.telsanex.bliss.ui.all.pager.pms.AllPMSViewModel

import unnamed.AllMagsFragmentArgs
import unnamed.AllMagsTabsBinder
import unnamed.BaseBindingFragment
import unnamed.BaseBrandViewModel
import unnamed.BrandSource
import unnamed.BrandViewModel
import unnamed.BrandViewModelFactory
import unnamed.EmptyStateBinding
import unnamed.FragmentAllMagsBinding
import unnamed.ItemAdapter
import unnamed.Logger
import unnamed.ViewFinder

class AllMagsFragment : BaseBindingFragment<FragmentAllMagsBinding>(), BrandSource {

    /**
     * Must be assigned before brandViewModel is first read, because the viewModels factory lambda
     * reads it then; only the Brand branch reads brandViewModel.
     */
    lateinit var brandViewModelFactory: BrandViewModelFactory

    val args by navArgs<AllMagsFragmentArgs>()

    /**
     * The Brand branch casts this to BrandViewModel, which holds because the delegate is declared
     * with that concrete type.
     */
    val brandViewModel: BaseBrandViewModel by viewModels<BrandViewModel> { brandViewModelFactory }
    /**
     * Scoped to the host activity, so any fragment of the same activity requesting AllPMSViewModel
     * gets this same instance and its data.
     */
    val pmsViewModel: AllPMSViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * These BrandSource getters read binding on each access instead of caching views.
     */
    override val pager: ViewPager2
        get() = binding.pager
    override val progress: ProgressBar
        get() = binding.progress
    /**
     * This is the empty-state layout's root, not the fragment's root view.
     */
    override val root: View
        get() = binding.emptyPms.root
    override val tabs: TabLayout
        get() = binding.tabs

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAllMagsBinding {
        val view = inflater.inflate(R.layout.fragment_allmags, container, false)
        // Id reported when a required child view is missing
        var missingId = R.id.empty_pms
        val emptyPms = ViewFinder.findChildViewById(view, R.id.empty_pms)
        if (emptyPms != null) {
            val emptyPmsBinding = EmptyStateBinding(emptyPms as LinearLayout, 1)
            missingId = R.id.pager
            val pagerView = ViewFinder.findChildViewById(view, R.id.pager) as ViewPager2?
            if (pagerView != null) {
                missingId = R.id.progress
                val progressView = ViewFinder.findChildViewById(view, R.id.progress) as ContentLoadingProgressBar?
                if (progressView != null) {
                    missingId = R.id.tabs
                    val tabsView = ViewFinder.findChildViewById(view, R.id.tabs) as TabLayout?
                    if (tabsView != null) {
                        // Reached only when all four children were found.
                        return FragmentAllMagsBinding(view as FrameLayout, emptyPmsBinding, pagerView, progressView, tabsView)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleSlug = args.titleSlug
        val highlight = args.highlight
        val target = args.target
        val lifecycleOwner = viewLifecycleOwner
        // The binder receives this fragment as its BrandSource.
        val bind = AllMagsTabsBinder(titleSlug, highlight, target, lifecycleOwner, this)

        when (target) {
            AllMags.Target.PrismaShop -> {
                val defaultTabPosition = 1
                // PrismaShop passes 1 where the Brand case passes 0.
                val pagerAdapter = ItemAdapter(this, titleSlug, highlight, defaultTabPosition)
                pager.adapter = pagerAdapter

                // Tab titles come from the adapter's getItem; the mediator is not attached here.
                bind.tabMediator = TabLayoutMediator(tabs, pager, pagerAdapter::getItem)

                // Each position emitted by the shared view model selects that page through the
                // binder's tabs.
                pmsViewModel.position.observe(lifecycleOwner) { tabPosition ->
                    bind.withTabs {
                        selectPage(tabPosition, true)
                    }
                }

                // The adapter receives only the element at type, while the binder receives the
                // whole collection.
                pmsViewModel.issuesAdapterData.observe(lifecycleOwner) { (list, type) ->
                    pagerAdapter.submitList(list[type])
                    bind.setIssues(list)
                }
            }

            AllMags.Target.Brand -> {
                // With an empty slug no adapter or mediator is set, so the pager stays empty.
                if (titleSlug.isNotEmpty()) {
                    val pagerAdapter = ItemAdapter(this, titleSlug, highlight, 0)
                    Logger.debug()
                    pager.adapter = pagerAdapter

                    bind.tabMediator = TabLayoutMediator(tabs, pager, pagerAdapter::getItem)
                    (brandViewModel as BrandViewModel).brandIssues.observe(lifecycleOwner) { issues ->
                        pagerAdapter.submitList(issues)
                        bind.setIssues(issues)
                    }
                }
            }

            else -> Unit
        }

        // TabLayoutMediator.attach throws if the pager has no adapter, so it runs after a branch
        // has set one; the safe call skips it when no branch made a mediator.
        bind.tabMediator?.attach()
    }
}
