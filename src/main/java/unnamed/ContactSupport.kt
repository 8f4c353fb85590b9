/*
 * Holds the contact form's process-wide state. ContactConfig keeps the API address, the app id and
 * the extras map, builds a Retrofit client against whatever baseUrl holds at call time, and turns
 * the extras into JSON with Gson. ContactExtras gathers the app version, SDK level and device
 * name, and ContactSession carries the loaded form and the chosen subject between screens.
 */
package unnamed

import android.content.Intent
import android.os.Build
import com.google.gson.Gson
import com.milibris.standalone.app.nationalgeographic.BuildConfig
import com.telsanex.contact.data.models.APIResult
import com.telsanex.contact.data.network.RestInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The contact form's settings: the contact API's base URL, the app's id there, and the extras sent
 * with each message (as its X-PrismaSupport-Infos header).
 */
object ContactConfig {
    var baseUrl: String = "https://contact.api.example/"
    var appId: String = BuildConfig.APPLICATION_ID
    /**
     * This map is mutable and shared, and informationsJson reads it at each call, so anything put
     * here goes out with every later message until it is removed.
     */
    val extras = HashMap<String, String>()

    /** The contact API's client on [baseUrl]. */
    fun api(): RestInterface = Retrofit.Builder().baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create()).build().create(RestInterface::class.java)

    /** The extras as the header carries them. */
    fun informationsJson(): String = Gson().toJson(extras)
}

/** What the support team is told of the app and device with a message. */
object ContactExtras {
    fun collect(): Map<String, String> = mapOf(
        "app_version" to BuildConfig.VERSION_NAME,
        "os_version" to "${Build.VERSION.SDK_INT}",
        "device" to "${Build.MANUFACTURER} ${Build.MODEL}",
    )
}

/** The form loaded by the contact screen and the subject the user chose. */
object ContactSession {
    var form: APIResult? = null
    var selectedAction: String? = null
}

/** One subject of the contact screen's list. */
class ContactActionItem(val action: String?)

/** The screen a subject's click reaches. */
interface ContactActionListener
