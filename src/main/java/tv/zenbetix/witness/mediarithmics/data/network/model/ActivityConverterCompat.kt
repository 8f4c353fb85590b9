/*
 * Turns an app's activity data into one JSON string of type "APP_VISIT", serialized by Gson from
 * the nested data classes below. The timestamp is taken at call time, and the session status is
 * always "IN_SESSION".
 */
package tv.zenbetix.witness.mediarithmics.data.network.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import unnamed.EmailHasher

class ActivityConverterCompat : ActivityConverter {

    private val gson = Gson()

    override fun convertEventsToJsonActivity(appId: String, data: ActivityConverter.Data): String {
        // A null zip code or null email gives a null nested object, which Gson's default settings
        // leave out of the JSON. A present email goes in only as its EmailHasher result.
        return gson.toJson(NetworkActivity(
            timestamp = System.currentTimeMillis(),
            type = "APP_VISIT",
            appId = appId,
            device = if (data.deviceInfo.isTablet) "tablet" else "mobile",
            userAgent = data.userAgent,
            sessionStatus = "IN_SESSION",
            location = data.zipCode?.let(::NetworkLocation),
            emailHash = data.email?.let { NetworkEmail(EmailHasher.hash(it)) },
            isConnected = data.connected,
            accountType = data.accountType,
            isPremium = data.premium,
            events = data.events
        ))
    }

    /**
     * The isConnected, accountType and isPremium fields have no SerializedName, so Gson keys them
     * by their property names, without the "$" prefix.
     */
    data class NetworkActivity(
        @SerializedName("\$ts") val timestamp: Long,
        @SerializedName("\$type") val type: String,
        @SerializedName("\$app_id") val appId: String,
        @SerializedName("\$device") val device: String,
        @SerializedName("\$user_agent_id") val userAgent: String,
        @SerializedName("\$session_status") val sessionStatus: String,
        @SerializedName("\$location") val location: NetworkLocation?,
        @SerializedName("\$email_hash") val emailHash: NetworkEmail?,
        val isConnected: Boolean,
        val accountType: String?,
        val isPremium: Boolean,
        @SerializedName("\$events") val events: List<NetworkEvent>
    )

    data class NetworkLocation(
        @SerializedName("\$zip_code") val zipCode: String?,
    )

    data class NetworkEmail(
        @SerializedName("\$hash") val hash: String?,
    )
}
