/*
 * Backs the devices screen. userDevices and removeDevice call the content API with an auth payload
 * built from the active token, and both turn an IOException into null, so callers treat null as a
 * failed request. LoadState and LoadedState record where a load stands, and DeviceItem is one
 * row's data. observeIn delivers a single LiveData value and then detaches. DeviceListCallback
 * receives whether the account may remove a device and, on true, removes the row's device through
 * the fragment's view model.
 */
package unnamed

import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.telsanex.bliss.network.model.APIDevices
import com.telsanex.bliss.network.model.body.APIDevicesQueryBody
import com.telsanex.bliss.network.model.body.APIDevicesRemoveBody
import com.telsanex.bliss.ui.devices.DeviceListFragment
import java.io.IOException

/** Where a screen's load stands: the devices screen's request, or the magazines screen's list. */
sealed class LoadState(val loading: Boolean) {
    /**
     * Nothing has been asked for yet, and nothing is loading.
     */
    object Idle : LoadState(false)
    /**
     * The only state that reports loading: a device request is in flight.
     */
    object LoadingDevices : LoadState(true)
    /**
     * The request failed. Loading is off, so the screen can show the error instead of progress.
     */
    object NetworkError : LoadState(false)
}

/** A finished load and the [data] it gave. */
class LoadedState(val data: Any?) : LoadState(false)

/** One device of the account: its key, its name, when it was last seen and whether it is this one. */
data class DeviceItem(val key: String, val name: String, val lastSeen: String, val isCurrent: Boolean)

/**
 * The signed-in user's properties on this device: "deviceId" is the id this device is known by to
 * the content API (the one its sign-in payload carries).
 */
class UserPropertiesSource {
    /**
     * A null userKey gives null rather than an empty map. Any key, whatever its value, gives the
     * same deviceId, since that depends only on Build.MODEL passed through TextHasher.digest with
     * "SHA-1".
     */
    fun getProperties(userKey: String?): Map<String, String>? =
        userKey?.let { mapOf("deviceId" to TextHasher.digest("SHA-1", Build.MODEL)) }
}

/**
 * The account's devices from the content API (apps/getDeviceList), or null when the request fails
 * or the API answers an error.
 */
internal suspend fun userDevices(): APIDevices? = try {
    // Throws NullPointerException if the client is not set up yet. Only IOException is caught
    // below, so this and any other failure reach the caller.
    val client = TorviToClient.instance!!
    val api = DependencyProvider.get(ConnectSdk.instance.config.context).rightsApiService.api
    // Without an active token, the fixed fallback string goes to buildAuthPayload instead.
    val payload = client.buildAuthPayload(client.getActiveToken() ?: "pmc")
    // body() is null when the API answers with an error status, so the caller sees that the same
    // way as a network failure.
    api.getDeviceListByQuery(APIDevicesQueryBody(payload)).body()
} catch (e: IOException) {
    // A network or conversion failure reported as IOException also gives null.
    null
}

/** Like [userDevices], with device [key] removed from the account first (apps/getDeviceList). */
internal suspend fun removeDevice(key: String): APIDevices? = try {
    val client = TorviToClient.instance!!
    val api = DependencyProvider.get(ConnectSdk.instance.config.context).rightsApiService.api
    // Same payload rule as userDevices: the active token, or the fallback string when there is
    // none.
    val payload = client.buildAuthPayload(client.getActiveToken() ?: "pmc")
    // The same device-list call, but the remove body also carries key; the answer is the list as
    // the API returns it after the removal.
    api.getDeviceList(APIDevicesRemoveBody(payload, key)).body()
} catch (e: IOException) {
    null
}

/** Hands [observer] the next value [data] holds while [owner] is started, once. */
fun <T> observeIn(data: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) {
    // An anonymous object is used so that it can remove itself through this, which a lambda cannot
    // refer to.
    data.observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            // Removed before forwarding, so a value the observer itself causes is not delivered
            // again. A value the LiveData already holds is handed over as soon as owner is
            // started.
            data.removeObserver(this)
            observer.onChanged(value)
        }
    })
}

/** A remove click on [device]'s row: given whether the account may remove a device, removes it. */
class DeviceListCallback(private val kind: Int, private val fragment: DeviceListFragment, private val device: DeviceItem) :
    Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // Does nothing when value is false or the row is this device, so the current device is
        // never removed from here.
        if (value && !device.isCurrent) fragment.viewModel.removeDevice(device.key)
    }
}
