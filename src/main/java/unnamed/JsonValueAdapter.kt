/*
 * Converts values to and from database column form, choosing JSON or date-time handling from a
 * kind code. One untyped adapter object backs every method, and each method casts it back to the
 * type its kind expects. The constructors pair each kind with a matching adapter. encode and
 * decode send list kinds through encodeList and decodeList. The same instance can also serve as a
 * Task completion listener.
 */
package unnamed

import app.cash.sqldelight.ColumnAdapter
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.telsanex.bliss.data.model.ArticlePageInfo
import com.telsanex.data.model.magazine.Sibling
import com.telsanex.reader.tracking.model.ReadEvent
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CancellableContinuation

/**
 * Column adapter whose role depends on [kind]: 0 = ArticlePageInfo list,
 * 1 = Sibling list, 2 = ReadEvent, 3 = OffsetDateTime.
 * As a task listener, kind 0 releases a latch and any other kind resumes a continuation.
 */
class JsonValueAdapter(
    val kind: Int,
    val adapter: Any
) : ColumnAdapter<Any, Any>, OnCompleteListener<Any?> {

    /**
     * This no-argument form sets up kind 3, which writes and reads date-times as ISO offset text
     * with the same formatter in both directions.
     */
    constructor() : this(3, DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    /**
     * Builds the Moshi adapter for the given kind. Any kind other than 1 or 2 gets the
     * ArticlePageInfo list adapter, so the kind and the adapter must agree for the later casts to
     * succeed.
     */
    constructor(moshi: Moshi, kind: Int) : this(
        kind,
        when (kind) {
            // The adapter is requested for the parameterized MutableList type with no qualifier
            // annotations.
            1 -> moshi.adapter(
                Types.newParameterizedType(
                    MutableList::class.java,
                    Sibling::class.java
                ), Util.NO_ANNOTATIONS, null
            )
            2 -> moshi.adapter(ReadEvent::class.java)
            else -> moshi.adapter(
                Types.newParameterizedType(
                    MutableList::class.java,
                    ArticlePageInfo::class.java
                ), Util.NO_ANNOTATIONS, null
            )
        }
    )

    /**
     * decode uses this for kinds 0 and 1. Malformed JSON makes fromJson throw rather than return
     * an empty list.
     */
    @Suppress("UNCHECKED_CAST")
    fun decodeList(databaseValue: String): List<*> {
        val jsonAdapter = adapter as JsonAdapter<Any?>
        return when (kind) {
            // A null decode becomes an empty list; kind 0 also runs the result through List.sortedWith with
            // EntryComparator(11).
            0 -> (jsonAdapter.fromJson(databaseValue) as List<*>?)
                ?.sortedWith(EntryComparator(11))
                ?: listOf<Any?>()
            else -> jsonAdapter.fromJson(databaseValue) as List<*>? ?: listOf<Any?>()
        }
    }

    /**
     * This is the counterpart of decodeList. No sorting happens here; ordering is applied only
     * when decoding.
     */
    @Suppress("UNCHECKED_CAST")
    fun encodeList(value: List<*>): String {
        val jsonAdapter = adapter as JsonAdapter<Any?>
        return when (kind) {
            // Each page's items pass through Collection.toMutableList on a copy before encoding.
            0 -> jsonAdapter.toJson(
                (value as List<ArticlePageInfo>).map { articlePageInfo ->
                    articlePageInfo.copy(items = articlePageInfo.items.toMutableList())
                }
            )
            else -> jsonAdapter.toJson(value)
        }
    }

    /**
     * Callers must pass the value type that matches kind, or the cast throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun encode(value: Any): Any {
        return when (kind) {
            0, 1 -> encodeList(value as List<*>)
            2 -> (adapter as JsonAdapter<Any?>).toJson(value as ReadEvent)
            else -> (adapter as DateTimeFormatter).format(value as OffsetDateTime)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun decode(databaseValue: Any): Any {
        return when (kind) {
            0, 1 -> decodeList(databaseValue as String)
            // A stored JSON null decodes to null, and the !! then throws NullPointerException, so
            // a stored ReadEvent must be a JSON object.
            2 -> (adapter as JsonAdapter<Any?>).fromJson(databaseValue as String)!! as ReadEvent
            else -> OffsetDateTime.parse(databaseValue as String, adapter as DateTimeFormatter)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            // The latch is released whatever the task's outcome, whether it succeeded, failed or
            // was canceled.
            0 -> (adapter as CountDownLatch).countDown()
            else -> {
                // An exception takes precedence: it resumes the continuation with Result.failure
                // before cancellation is ever checked.
                val exception = task.getException()
                if (exception == null) {
                    val continuation = adapter as CancellableContinuation<Any?>
                    // With no exception, isCanceled() decides between cancel(null) and resuming with the task's
                    // value.
                    if (task.isCanceled()) {
                        continuation.cancel(null)
                    } else {
                        continuation.resumeWith(Result.success(task.getResult()))
                    }
                } else {
                    (adapter as CancellableContinuation<Any?>).resumeWith(Result.failure(exception))
                }
            }
        }
    }
}
