/*
 * Builds one JSON activity string from a batch of tracking events. It lists user identifiers, maps
 * each event and the device info into model objects, and wraps them in a TrackingActivity stamped
 * with the current time, which Moshi serializes.
 */
package unnamed

import com.telsanex.avengers.analytics.mediarithmics.model.DeviceInfo
import com.telsanex.avengers.analytics.mediarithmics.model.NetworkEvent
import com.telsanex.avengers.analytics.mediarithmics.model.TrackingActivity
import com.squareup.moshi.Moshi
import tv.zenbetix.witness.mediarithmics.data.network.model.ActivityConverter

class MediarithmicsActivityConverter(private val accountHelper: AccountHelper, private val moshi: Moshi) : ActivityConverter {

    override fun convertEventsToJsonActivity(appId: String, data: ActivityConverter.Data): String {

        val userAgent = data.userAgent
        val userIdentifiers = mutableListOf<Map<String, String>>()
        // The cast throws ClassCastException if the helper is any other AccountHelper
        // implementation.
        val uuid = (accountHelper as AppAccountHelper).userIdentifier
        // With a null or empty identifier only the user-agent entry is sent; otherwise the same
        // value fills both the email-hash and account entries.
        if (!uuid.isNullOrEmpty()) {
            userIdentifiers.add(
                mapOf("\$type" to "USER_EMAIL", "\$hash" to uuid)
            )

            userIdentifiers.add(
                mapOf("\$type" to "USER_ACCOUNT", "\$compartment_id" to "2027", "\$user_account_id" to uuid)
            )
        }
        userIdentifiers.add(
            mapOf("\$type" to "USER_AGENT", "\$user_agent_id" to userAgent)
        )

        return TrackingActivity(
            timestamp = System.currentTimeMillis(),
            appId = appId,
            events = data.events.map {
                NetworkEvent(it.timestamp, it.eventName, it.properties)
            },
            userInfo = userIdentifiers,
            deviceInfo = DeviceInfo(data.deviceInfo.osVersion, data.deviceInfo.osFamily, data.deviceInfo.model, data.deviceInfo.carrier, data.deviceInfo.brand)
        ).let {
            moshi.adapter(TrackingActivity::class.java).toJson(it)
        }
    }
}
