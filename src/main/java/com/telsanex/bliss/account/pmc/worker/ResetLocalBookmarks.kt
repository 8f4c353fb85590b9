/*
 * Runs every bookmark synchronizer as background work and always reports success, because the
 * call's outcome is never checked.
 */
package com.telsanex.bliss.account.pmc.worker

import android.content.Context
import androidx.work.WorkerParameters
import unnamed.BookmarkSynchronizer

internal class ResetLocalBookmarks(
    context: Context,
    params: WorkerParameters,
    private val bookmarkSynchronizer: BookmarkSynchronizer
) : BookmarkWorker(context, params) {

    override suspend fun doWork(): Result {
        bookmarkSynchronizer.runSynchronizers()
        return Result.success()
    }
}
