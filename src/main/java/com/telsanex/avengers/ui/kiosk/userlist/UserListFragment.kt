/*
 * Builds a list screen by asking entryFactory for a view per UserListFeature and appending each
 * result to one container. It has four features, in a fixed order. After inflateBinding,
 * onViewCreated sets the "userlist" tracking page and then calls addFeatureEntry for each feature,
 * so the call order sets the order of entries on screen.
 */
package com.telsanex.avengers.ui.kiosk.userlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.milibris.standalone.app.nationalgeographic.R
import unnamed.BaseBindingFragment
import unnamed.FragmentUserListBinding
import unnamed.PageContainer
import unnamed.TrackingPage
import unnamed.TrackedContext
import unnamed.UserListEntryFactory
import unnamed.UserListFeature
import unnamed.findActivity

class UserListFragment : BaseBindingFragment<FragmentUserListBinding>() {

    /**
     * Must be set before onViewCreated. Its entries map decides which features actually produce a
     * view.
     */
    lateinit var entryFactory: UserListEntryFactory

    /**
     * The only required child is userEntryContainerLL. Without it, inflation fails with an
     * exception that names the missing id.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = layoutInflater.inflate(R.layout.fragment_user_list, container, false)
        val userEntryContainerLL = ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.userEntryContainerLL)
        if (userEntryContainerLL == null) {
            val resourceName = view.resources.getResourceName(R.id.userEntryContainerLL)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        return FragmentUserListBinding(view as NestedScrollView, userEntryContainerLL)
    }

    /**
     * Skips silently in two cases: when the feature has no entry in the map, or when createView
     * returns null. A missing feature therefore leaves no gap and throws no error.
     */
    fun addFeatureEntry(feature: UserListFeature, container: LinearLayoutCompat) {
        entryFactory.entries[feature]?.createView(this, viewLifecycleOwner, layoutInflater, container)?.run {
            container.addView(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        pageContainer = PageContainer(
            TrackingPage(TrackedContext(findActivity(context), "userlist"))
        )
        // The order of these four calls is the order in which the entries are stacked in the
        // container.
        addFeatureEntry(UserListFeature.LastReadMag, _binding!!.userEntryContainerLL)
        addFeatureEntry(UserListFeature.Bookmarks, _binding!!.userEntryContainerLL)
        addFeatureEntry(UserListFeature.DownloadedMag, _binding!!.userEntryContainerLL)
        addFeatureEntry(UserListFeature.PurchasedMag, _binding!!.userEntryContainerLL)
    }
}
