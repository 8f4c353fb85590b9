package unnamed

import android.content.Context

/**
 * The consent id is read only on first access of consent and cached after that.
 */
internal class ConsentConfig(val context: Context) {
    val extraId: String? = null
    val consent by lazy {
        context.retrieveCurrentConsentId()
    }
}
