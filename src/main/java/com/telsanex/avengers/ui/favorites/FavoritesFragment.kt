/*
 * Shows favorites in a ViewPager2 whose pages come from a FavoritesPagerAdapter built over
 * tabFactory, with a TabLayout kept in step by a TabLayoutMediator. inflateBinding builds the
 * binding. onViewCreated sets the tracking page, wires the adapter and mediator, hides the tab
 * strip for a single tab, and may jump to the tab named by the tabId navigation argument.
 * onDestroyView undoes this wiring.
 */
package com.telsanex.avengers.ui.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.navigation.NavArgsLazy
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.milibris.standalone.app.nationalgeographic.R
import unnamed.BaseBindingFragment
import unnamed.FavoritesFragmentArgs
import unnamed.FavoritesPagerAdapter
import unnamed.FavoritesTab
import unnamed.FragmentFavoritesBinding
import unnamed.PageContainer
import unnamed.TrackingPage
import unnamed.TrackedContext
import unnamed.findActivity
import unnamed.FragmentArgumentsProducer
import unnamed.hide
import unnamed.FavoritesTabTitles

/**
 * Displays the user's favorites lists in tabs (magazines / news).
 */
class FavoritesFragment :
    BaseBindingFragment<FragmentFavoritesBinding>() {

    /**
     * Each key is one tab and the map's size is the tab count. It is passed whole to the pager
     * adapter, and onViewCreated reads it, so it must be assigned before then.
     */
    lateinit var tabFactory: Map<FavoritesTab, @JvmSuppressWildcards Any>

    /**
     * Held so that onDestroyView can detach the mediator it attached. It is null until
     * onViewCreated runs.
     */
    var tabMediator: TabLayoutMediator? = null

    /**
     * Despite its name, this only lazily reads the fragment's navigation arguments as
     * FavoritesFragmentArgs. Only tabId is used.
     */
    val viewModel = NavArgsLazy(FavoritesFragmentArgs::class, FragmentArgumentsProducer(this, 16))

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_favorites, container, false)
        // Holds the id being looked up at that moment, so the exception names the first view that
        // is missing.
        var missingId = R.id.pager
        val pager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.pager)
        if (pager != null) {
            missingId = R.id.tab_layout
            val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, R.id.tab_layout)
            if (tabLayout != null) {
                return FragmentFavoritesBinding(view as LinearLayoutCompat, pager, tabLayout)
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Runs before super, while _binding is still reachable. Detaching stops the tab layout from
     * following the pager, and nulling the adapter drops the pager's reference to it.
     */
    override fun onDestroyView() {
        tabMediator?.detach()
        _binding!!.pager.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        pageContainer = PageContainer(
            TrackingPage(TrackedContext(findActivity(context), "account/favorites"))
        )

        val pagerAdapter = FavoritesPagerAdapter(view.context, this, tabFactory)
        val binding = _binding!!
        binding.pager.run {
            adapter = pagerAdapter

            tabMediator = TabLayoutMediator(binding.tabLayout, this, FavoritesTabTitles(1, pagerAdapter)).apply { attach() }

            // With zero or one tab, the tab strip would only add clutter, so it is hidden.
            if (tabFactory.size <= 1) binding.tabLayout.hide()

            // The argument is applied only while the pager is on page 0, as on a fresh view. A
            // position the pager already holds is left alone.
            if (binding.pager.currentItem == 0 && viewModel.value.tabId != null) {
                val tabPosition: Int = when (viewModel.value.tabId) {
                    "news" -> pagerAdapter.getTabPosition(
                        FavoritesTab.News
                    )

                    "mag" -> pagerAdapter.getTabPosition(
                        FavoritesTab.Magazine
                    )

                    else -> -1
                }

                // Unknown ids give -1, and position 0 is already current, so only positive
                // positions trigger a move. For example, "news" resolving to 1 selects the second
                // page.
                if (tabPosition > 0) {
                    setCurrentItem(tabPosition)
                }
            }
        }
    }
}
