/*
 * Small helpers: a brand row mapper, an issue mapper type, state markers, a Facebook domain
 * accessor, and a key-fetch task that hands its result to a waiting thread. That handoff goes
 * through a ResultHolder, and the task signals a Condition under its ReentrantLock when it is
 * done.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telsanex.data.model.magazine.Brand
import org.json.JSONObject
import java.net.URL
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

// The brand and issue mappers that BrandMapperReference points at, and SecurityUtils' helpers.

/** The brand queries' row mapper: a brand row's columns make a [Brand]. */
class BrandMapper {
    companion object {
        /**
         * The mapper argument is not read; the row's columns go straight into Brand in the same
         * order.
         */
        fun create(mapper: BrandMapper, slug: String, name: String?, description: String?, logoUrl: String?,
            publisher: String?, clubSuscribable: Boolean) = Brand(slug, name, description, logoUrl, publisher, clubSuscribable)
    }
}

/** The issue queries' mapper that BrandMapperReference's tocMapper case runs on. */
class IssueMapper

// SecurityUtils' holders: coroutines' state markers, Play services' credential API features, the
// Facebook SDK's OpenID key fetch and a list's scrolling steps.

/** A named state marker. */
class SentinelValue(val symbol: String, val kind: Int, val flags: Int)

/**
 * Asks FacebookSdk on every access instead of keeping the value.
 */
val com.facebook.FacebookSdk.domain: String get() = com.facebook.FacebookSdk.getFacebookDomain()

/** The value a background task hands back to the thread that waits for it. */
class ResultHolder { @Volatile var value: Any? = null }

/** Reads the OpenID keys at [url], keeps the one named [kid] in [holder] (null when missing or unreadable), then wakes the waiting thread. */
class KeyFetchTask(
    private val url: URL, private val holder: ResultHolder, private val kid: String,
    private val lock: ReentrantLock, private val condition: Condition,
) : Runnable {
    override fun run() {
        try {
            // A read or parse failure, a missing key or an empty value all leave null in the
            // holder.
            holder.value = runCatching { JSONObject(url.readText()).optString(kid).ifEmpty { null } }.getOrNull()
        } finally {
            // In finally, so the waiter is woken even when storing fails; signal requires holding
            // the lock, hence withLock, and the waiter reads holder.value after waking.
            lock.withLock { condition.signal() }
        }
    }
}

/** How a list is scrolled one step at a time, and how many steps it allows. */
interface ScrollStrategy {
    fun scrollStep(parentView: View, recyclerView: RecyclerView)
    fun stepLimit(): Int
}
