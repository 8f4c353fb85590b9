// Part of the content API stand-in (ContentServer): keeps the reading stats the app posts to
// parution/inc (issues read) and article/inc (articles read).
package stubs.bliss

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.telsanex.bliss.network.model.ApiArticleTrackingEvent
import com.telsanex.bliss.network.model.ApiIssueTrackingEvent
import com.telsanex.bliss.network.model.ApiTracking
import java.util.concurrent.ConcurrentLinkedQueue
import okhttp3.mockwebserver.MockResponse

class ReadingStats(private val moshi: Moshi) {
    /** The issues read, by hash, one entry a reading. */
    val issueReads = ConcurrentLinkedQueue<String>()

    /** The articles read, as "hash/articleId". */
    val articleReads = ConcurrentLinkedQueue<String>()

    fun record(kind: String, body: String): MockResponse {
        if (kind == "parution") {
            events(ApiIssueTrackingEvent::class.java, body)?.mapTo(issueReads) { it.hash } ?: return badRequest()
        } else {
            events(ApiArticleTrackingEvent::class.java, body)?.mapTo(articleReads) { "${it.hash}/${it.articleId}" }
                ?: return badRequest()
        }
        return MockResponse()
    }

    private fun <T> events(type: Class<T>, body: String): List<T>? = runCatching {
        moshi.adapter<ApiTracking<T>>(Types.newParameterizedType(ApiTracking::class.java, type)).fromJson(body)?.events
    }.getOrNull()

    private fun badRequest() = MockResponse().setResponseCode(400)
}
