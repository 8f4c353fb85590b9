/*
 * Describes one entry of an activity's event list. The companion factories stamp the current time
 * and set the name to "app_event" or "app_view", passing the properties map through as given.
 */
package tv.zenbetix.witness.mediarithmics.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * Gson writes each value in properties according to its runtime type.
 */
data class NetworkEvent(
    @SerializedName("\$ts") val timestamp: Long,
    @SerializedName("\$event_name") val eventName: String,
    @SerializedName("\$properties") val properties: Map<String, Any>
) {
    companion object {
        fun forEvent(properties: Map<String, Any>): NetworkEvent =
            NetworkEvent(
                timestamp = System.currentTimeMillis(),
                eventName = "app_event",
                properties = properties
            )

        fun forView(properties: Map<String, Any>): NetworkEvent =
            NetworkEvent(
                timestamp = System.currentTimeMillis(),
                eventName = "app_view",
                properties = properties
            )
    }
}
