// Stands in for Google Play services' advertising id client (not served): this host has no Play
// services, so asking for the id fails as it does on such a device.
package unnamed

import android.content.Context
import java.io.IOException

object AdvertisingIdProvider {
    class Info(val id: String?)

    /**
     * Always throws, unlike the Play services advertising id client, which returns the id on a
     * device that has Play services.
     */
    fun getInfo(context: Context): Info = throw IOException("Google Play services are not available")
}
