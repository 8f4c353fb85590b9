/*
 * Feeds a ViewPager2 with one fragment per entry in a list of page groups, and replaces the whole
 * list on each submit.
 */
package com.telsanex.bliss.ui.reader.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import unnamed.Page
import unnamed.ReaderFragment

/** The facsimile pager: one [ReaderFragment] per item, showing one page or a spread of two. */
class ReaderPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    val items = mutableListOf<List<Page>>()

    fun submitList(list: List<List<Page>>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Each fragment gets the group at its position, so items must be filled before the pager asks
     * for that position.
     */
    override fun createFragment(position: Int): Fragment = ReaderFragment.newInstance(items[position])
}
