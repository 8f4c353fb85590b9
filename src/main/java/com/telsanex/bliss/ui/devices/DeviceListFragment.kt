/*
 * Shows the account's devices by wiring DevicesViewModel's LiveData to an inflated device-list
 * layout. createBinding builds the binding by hand. onViewCreated reads _binding to attach a
 * DeviceAdapter and observe three streams: the load state toggles the progress bar, the device
 * list feeds the adapter and the count label, and the removal flag feeds the adapter. The
 * observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
 */
package com.telsanex.bliss.ui.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.milibris.standalone.app.nationalgeographic.R
import unnamed.ActionEmitter
import unnamed.BaseBindingFragment
import unnamed.DeviceAdapter
import unnamed.DefaultScreenPresenter
import unnamed.FragmentDeviceListBinding
import unnamed.LoadState
import unnamed.PageContainer
import unnamed.TrackingPage
import unnamed.appName
import unnamed.ViewFinder

class DeviceListFragment : BaseBindingFragment<FragmentDeviceListBinding>() {

    /**
     * viewModels() scopes the model to this fragment, so its one-time load survives view
     * recreation.
     */
    val viewModel by viewModels<DevicesViewModel>()

    override fun createBinding(inflater: LayoutInflater, group: ViewGroup?): ViewBinding {
        val view = layoutInflater.inflate(R.layout.fragment_device_list, group, false)
        // Id of the first required child view that is missing
        var missingId = R.id.progress_profile_devices
        val progressBar = ViewFinder.findChildViewById(view, R.id.progress_profile_devices) as ContentLoadingProgressBar?
        if (progressBar != null) {
            missingId = R.id.rv_profile_devices
            val recyclerView = ViewFinder.findChildViewById(view, R.id.rv_profile_devices) as RecyclerView?
            if (recyclerView != null) {
                missingId = R.id.tv_count_devices
                val countText = ViewFinder.findChildViewById(view, R.id.tv_count_devices) as TextView?
                if (countText != null) {
                    // The cast assumes the layout's root view is a FrameLayout.
                    return FragmentDeviceListBinding(view as FrameLayout, progressBar, recyclerView, countText)
                }
            }
        }
        // Reached when any lookup returns null. For example, if rv_profile_devices is absent,
        // missingId still holds that id and the message names it.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val context = view.context
        // Tracks this screen as the page device-list under the app's name.
        presenter = DefaultScreenPresenter(PageContainer(TrackingPage(context.appName, "device-list")))

        val adapter = DeviceAdapter(ActionEmitter(4, this))
        _binding!!.rvProfileDevices.adapter = adapter

        // Only LoadingDevices shows the spinner, and any other state hides it.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            if (state == LoadState.LoadingDevices) {
                _binding!!.progressProfileDevices.show()
            } else {
                _binding!!.progressProfileDevices.hide()
            }
        }

        viewModel.devices.observe(viewLifecycleOwner) { devices ->
            adapter.devices = devices
            // The label counts every listed device, not only the removable ones.
            _binding!!.tvCountDevices.text = devices.size.toString()
        }

        // count is a Boolean: whether the account may remove a device now.
        viewModel.count.observe(viewLifecycleOwner) { count ->
            adapter.deletableCount = count
        }
    }
}
