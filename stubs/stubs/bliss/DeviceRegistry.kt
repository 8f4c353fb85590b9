// Part of the stand-in for the content REST API: the devices of each account. The auth payload
// (extraLoginData) that the rights call and apps/getDeviceList carry names the account (the
// account service's access token, whose "sub" is the account id) and the device. Each call
// registers the device while the account has fewer than MAX_DEVICES; a further device is refused,
// and the rights call then answers the too-many-devices error without rights. One device may be
// removed from an account every DELETE_PERIOD_DAYS.
package stubs.bliss

import com.telsanex.bliss.network.model.APIDevice
import com.telsanex.bliss.network.model.APIDevices
import com.telsanex.bliss.network.model.NetworkRightError
import com.telsanex.bliss.network.model.PmcRightError
import java.time.LocalDate
import java.util.Base64
import org.json.JSONObject

internal class DeviceRegistry {
    private class Device(val name: String, var lastSeen: LocalDate)

    /** The account and the device a request's auth payload names. */
    class Login(val account: String, val deviceId: String, val deviceName: String)

    private val devices = HashMap<String, LinkedHashMap<String, Device>>()
    private val nextDelete = HashMap<String, LocalDate>()

    /** The login of a request [body]'s extraLoginData, or null without a readable access token. */
    fun login(body: String): Login? = runCatching {
        val payload = JSONObject(body).getJSONObject("extraLoginData")
        val claims = JSONObject(String(Base64.getUrlDecoder().decode(payload.getString("jwt").split('.')[1])))
        Login(claims.getString("sub"), payload.getString("deviceId"), payload.optString("deviceName"))
    }.getOrNull()

    /** Registers the login's device, or refreshes when it was last seen; false when the account is full. */
    @Synchronized
    fun register(login: Login): Boolean {
        val known = devices.getOrPut(login.account) { LinkedHashMap() }
        known[login.deviceId]?.let {
            it.lastSeen = LocalDate.now()
            return true
        }
        if (known.size >= MAX_DEVICES) return false
        known[login.deviceId] = Device(login.deviceName, LocalDate.now())
        return true
    }

    /** The rights call's account error for a device the account refuses, else null. */
    fun rightError(login: Login?): NetworkRightError? =
        if (login == null || register(login)) null
        else NetworkRightError(null, listOf(PmcRightError(maxDeviceExcedeed = true, message = null)))

    /**
     * apps/getDeviceList: the devices of the account the request [body] names, after removing its
     * deviceToRemove when the account may remove one now and it is not the calling device; null
     * without a login.
     */
    fun list(body: String): APIDevices? =
        login(body)?.let { list(it, JSONObject(body).optString("deviceToRemove").ifEmpty { null }) }

    @Synchronized
    private fun list(login: Login, toRemove: String?): APIDevices {
        register(login)
        val known = devices.getValue(login.account)
        val today = LocalDate.now()
        if (toRemove != null && toRemove != login.deviceId && known.containsKey(toRemove) &&
            nextDelete[login.account]?.isAfter(today) != true
        ) {
            known.remove(toRemove)
            nextDelete[login.account] = today.plusDays(DELETE_PERIOD_DAYS)
        }
        val next = nextDelete[login.account]?.takeIf { it.isAfter(today) }
        return APIDevices(
            known.mapValues { (_, device) -> APIDevice(device.name, device.lastSeen.toString()) },
            next?.toString(),
            next == null,
        )
    }

    companion object {
        const val MAX_DEVICES = 3
        const val DELETE_PERIOD_DAYS = 30L
    }
}
