/*
 * Declares how an app id and a Data bundle of user, account, connection and device fields plus
 * NetworkEvent items are turned into a JSON activity string. deviceInfo builds the Device part
 * from Build values and the context's telephony service.
 */
package tv.zenbetix.witness.mediarithmics.data.network.model

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import unnamed.isTablet

interface ActivityConverter {

    fun convertEventsToJsonActivity(appId: String, data: Data): String

    class Data(
        val userAgent: String,
        val email: String?,
        val zipCode: String?,
        val events: List<NetworkEvent>,
        val connected: Boolean,
        val deviceInfo: Device,
        val accountType: String?,
        val premium: Boolean
    )

    class Device(
        val osVersion: String,
        val osFamily: String,
        val model: String,
        val carrier: String?,
        val brand: String,
        val isTablet: Boolean,
        val agentType: String
    )

    companion object {
        /**
         * osVersion is the numeric API level as text, for example "33", not the release name;
         * carrier is the current network operator's name.
         */
        fun deviceInfo(context: Context) = Device(
            osVersion = "${Build.VERSION.SDK_INT}",
            osFamily = "ANDROID",
            model = Build.MODEL,
            carrier = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperatorName,
            brand = Build.MANUFACTURER,
            isTablet = context.isTablet(),
            agentType = "MOBILE_APP"
        )
    }
}
