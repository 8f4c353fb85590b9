/*
 * Settings, request signing and e-mail hashing for sending data to mediarithmics. The settings
 * object's fields are mutable, so ids and keys can be set at run time.
 */
package unnamed

import android.content.Context
import java.security.MessageDigest
import javax.crypto.Mac
import javax.inject.Provider
import tv.zenbetix.witness.mediarithmics.data.network.model.ActivityConverter

/** The mediarithmics API's base URL and the CMP hit it counts consents with. */
object MediarithmicsSettings {
    var baseUrl: String = "https://api.mediarithmics.com/"

    /** The app's datamart and signing key there; the upload sends nothing while they are empty. */
    var datamartId: String = ""
    var appId: String = ""
    var keyId: String = ""
    var secretKey: String = ""

    /**
     * Built on each read, so a changed baseUrl applies at once; baseUrl must end with a slash
     * because the path is appended directly.
     */
    val cmpHitEndpoint: String get() = "${baseUrl}v1/cmp_hits"
}

/** The application supplies the converter of its activities to mediarithmics. */
interface MediarithmicsConverterFactory {
    val mediarithmicsTrackingConverter: Provider<out ActivityConverter>
}

/** The HMAC-SHA256 the upload's requests are signed with. */
object SignatureHelper {
    /**
     * One Mac shared by every caller: it must be initialised with the key before signing, and
     * javax.crypto.Mac is not thread-safe.
     */
    val mac: Mac = Mac.getInstance("HmacSHA256")
}

/** The e-mail as mediarithmics takes it: the SHA-256 of the trimmed, lower-case address, in hex. */
object EmailHasher {
    fun hash(email: String): String = MessageDigest.getInstance("SHA-256")
        .digest(email.trim().lowercase().toByteArray()).joinToString("") { "%02x".format(it) }
}

fun Context.isTablet(): Boolean = DeviceUtils.isTablet(this)

/** The signed-in user's id, which mediarithmics knows the user by. */
val AppAccountHelper.userIdentifier: String? get() = currentUserKey()
