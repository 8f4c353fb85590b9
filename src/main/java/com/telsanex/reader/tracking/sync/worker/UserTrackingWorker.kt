/*
 * Runs the event synchronizer once as background work and maps the outcome to a WorkManager
 * result: success when synchronize returns, failure when it throws anything.
 */
package com.telsanex.reader.tracking.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import com.telsanex.bliss.account.pmc.worker.BookmarkWorker
import unnamed.EventSynchronizer
import unnamed.LogHolder

class UserTrackingWorker(
    context: Context,
    params: WorkerParameters,
    private val eventSynchronizer: EventSynchronizer,
) : BookmarkWorker(context, params) {
    override suspend fun doWork(): Result {
        return try {
            eventSynchronizer.synchronize()
            Result.success()
        } catch (e: Throwable) {
            LogHolder.logger.e()
            // Failure rather than retry, so WorkManager does not reschedule this run.
            Result.failure()
        }
    }
}
