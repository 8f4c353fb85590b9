/*
 * Loads the account's devices from the content API and exposes them as LiveData, together with a
 * removal flag and a load state. The init block fetches the list once, and only when the network
 * is connected. removeDevice sends a removal and shows the list from its reply. Both paths go
 * through updateDevices, which marks the device whose key matches the stored deviceId as current
 * and sorts the devices by last seen.
 */
package com.telsanex.bliss.ui.devices

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telsanex.bliss.network.model.APIDevices
import kotlinx.coroutines.launch
import unnamed.AccountHelper
import unnamed.AppAccountHelper
import unnamed.ApiService
import unnamed.DeviceItem
import unnamed.LoadState
import unnamed.NetworkMonitor
import unnamed.UserPropertiesSource
import timber.log.Timber

class DevicesViewModel(
    private val userHelper: AccountHelper,
    private val apiService: ApiService,
    private val networkInfo: NetworkMonitor
) : ViewModel() {

    private
    val mutableDevices = MutableLiveData<MutableList<Any?>>()
    val devices = mutableDevices

    private
    val mutableCount = MutableLiveData<Boolean>()
    val count = mutableCount

    private
    val mutableState = MutableLiveData<LoadState>(LoadState.Idle)
    val state = mutableState

    init {
        viewModelScope.launch {
            // When offline the list is never fetched, the state stays NetworkError, and nothing
            // here retries.
            val hasNetworkConnectivity = networkInfo.isConnected
            if (hasNetworkConnectivity) {
                mutableState.setValue(LoadState.LoadingDevices)
                updateDevices(apiService.getUserDevices())
                // Idle is set once updateDevices returns, even when the reply was null and nothing
                // was posted.
                mutableState.setValue(LoadState.Idle)
            } else {
                mutableState.setValue(LoadState.NetworkError)
            }
        }
    }

    /** What a remove click waits for: whether the account may remove a device now. */
    val deviceEvents: MutableLiveData<Boolean> get() = count

    /** Asks the content API to remove device [key] from the account and shows the list it answers. */
    fun removeDevice(key: String) {
        viewModelScope.launch {
            // Unlike the initial load, this sets no loading state and does not check connectivity.
            updateDevices(apiService.removeUserDevice(key))
        }
    }

    private suspend fun updateDevices(devices: APIDevices?) {
        Timber.d(devices.toString())

        // A null reply leaves the previous list and flag unchanged.
        if (devices == null) return

        mutableCount.setValue(devices.deletable)

        val items = mutableListOf<DeviceItem>()

        devices.devices.forEach { (key, value) ->
            val displayName = value.name ?: key
            val accountHelper = userHelper as AppAccountHelper
            val userProperties = (accountHelper.propertiesSource as UserPropertiesSource)
                .getProperties(accountHelper.currentUserKey())
            // The device matching the user's stored deviceId is the current one
            val isCurrent = key == userProperties?.get("deviceId")
            items.add(DeviceItem(key, displayName, value.lastSeen, isCurrent))
        }

        // Sort by last seen
        mutableDevices.setValue(items.sortedWith(compareBy { it.lastSeen }).toMutableList<Any?>())
    }
}
