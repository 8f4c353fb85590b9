/*
 * Uploads stored reading events. synchronize reads every kept event, splits them into issue and
 * article readings, and posts each group to its tracking endpoint. A group's rows are deleted only
 * after the server accepts that group. schedule enqueues UserTrackingWorker as unique work that
 * waits for a network connection. A refused or failed post throws out of synchronize, leaving that
 * group and any group not yet sent in the database for the next run.
 */
package unnamed

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.telsanex.bliss.network.model.ApiArticleTrackingEvent
import com.telsanex.bliss.network.model.ApiIssueTrackingEvent
import com.telsanex.bliss.network.model.ApiTracking
import com.telsanex.reader.tracking.model.ReadEvent
import com.telsanex.reader.tracking.sync.worker.UserTrackingWorker
import java.time.Instant
import retrofit2.Response

/** A reading event as kept: when it was stored, its row ([position]) and the event. */
data class ReadEventEntry(val time: Long, val position: Long, val event: ReadEvent)

/**
 * Sends the reading events the reader kept: issue readings to parution/inc, article readings to
 * article/inc; each group is forgotten once the server took it.
 */
class EventSynchronizer internal constructor(private val events: ReaderEventDatabase, private val api: BlissApi) {
    suspend fun synchronize() {
        // partition puts the events with an articleId in its first list, so the destructuring
        // order is articles, then issues.
        val (articleReads, issueReads) = events.all().partition { it.event.articleId != null }
        if (issueReads.isNotEmpty()) {
            // Issues go first; if this post fails, the article post below is not attempted in this
            // run.
            api.postIssueTracking(ReaderHelper.AUTH_PROVIDER, ApiTracking(issueReads.map {
                // The stored milliseconds become ISO-8601 UTC text ending in Z.
                ApiIssueTrackingEvent(it.event.issueId, Instant.ofEpochMilli(it.time).toString())
            })).orThrow()
            // Deletes by the positions read at the start, so events stored while the post was
            // running are kept for the next run.
            events.delete(issueReads.map { it.position })
        }
        if (articleReads.isNotEmpty()) {
            api.postArticleTracking(ReaderHelper.AUTH_PROVIDER, ApiTracking(articleReads.map {
                // The !! cannot fail here, since the partition put only events with an articleId
                // into this group.
                ApiArticleTrackingEvent(it.event.issueId, it.event.articleId!!, Instant.ofEpochMilli(it.time).toString())
            })).orThrow()
            events.delete(articleReads.map { it.position })
        }
    }

    /**
     * Any non-2xx status throws IllegalStateException carrying the code, which skips the delete
     * that follows.
     */
    private fun Response<Unit>.orThrow() = check(isSuccessful) { "tracking refused: ${code()}" }

    companion object {
        /** Sends the kept events once the device is online; one pending run at a time. */
        fun schedule(context: Context) {
            // KEEP leaves an already enqueued or running user_tracking request in place and drops
            // the new one, so repeated calls still give a single pending run.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "user_tracking", ExistingWorkPolicy.KEEP,
                OneTimeWorkRequestBuilder<UserTrackingWorker>()
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .build()
            )
        }
    }
}
