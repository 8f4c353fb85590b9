/*
 * Synchronizes the bookmark folders as background work. It returns success or failure from the
 * synchronizer's boolean, and a failure is not retried.
 */
package com.telsanex.bliss.account.pmc.worker

import android.content.Context
import androidx.work.WorkerParameters
import unnamed.BookmarkSynchronizer

internal class SyncBookmarkWorker(
    context: Context,
    params: WorkerParameters,
    private val bookmarkSynchronizer: BookmarkSynchronizer
) : BookmarkWorker(context, params) {

    override suspend fun doWork(): Result {
        return if (bookmarkSynchronizer.syncFolders()) Result.success() else Result.failure()
    }
}
