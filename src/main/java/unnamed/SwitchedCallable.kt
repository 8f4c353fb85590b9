package unnamed

import android.net.Uri
import androidx.core.widget.ContentLoadingProgressBar
import tv.zenbetix.adsmanager.cmp.ConsentActivity
import tv.zenbetix.witness.mediarithmics.data.db.DatabaseService

// Each value of [type] stands for a separate lambda working on [target].
class SwitchedCallable(val type: Int, val target: Any) : () -> Any? {
    /**
     * Any value not listed, 3 included, opens the data source with a null argument.
     */
    override fun invoke(): Any? = when (type) {
        10 -> (target as ConsentActivity).findViewById<ContentLoadingProgressBar>(
            com.milibris.standalone.app.nationalgeographic.R.id.loadingInProgressView
        )
        12 -> text()
        else -> DatabaseService.getDataSource(null)
    }

    /** Builds a referral query string from target, a Uri. */
    fun text(): String {
        return when (type) {
            else -> {
                val s = (target as Uri).toString()
                // Only the first 255 characters are kept. A 300-character Uri contributes
                // characters 0..254.
                val s1 = if (s.length > 255) s.substring(0, 255) else s
                // For example "?utm_medium=referral&utm_source=<uri>". s1 is inserted as it is,
                // with no encoding.
                java.lang.String.format("?%s=%s&%s=%s", "utm_medium", "referral", "utm_source", s1)
            }
        }
    }
}
