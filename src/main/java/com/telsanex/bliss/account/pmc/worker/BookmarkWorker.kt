/*
 * Base class for the bookmark workers that supplies their foreground notification. WorkManager
 * asks for it when the work must run in the foreground, such as expedited work on older Android
 * versions. The method creates a low-importance sync channel if it does not exist yet, then builds
 * a silent, ongoing notification on it that is hidden from the lock screen.
 */
package com.telsanex.bliss.account.pmc.worker

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.milibris.standalone.app.nationalgeographic.R

abstract class BookmarkWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * The channel ID is read from resources once per worker and used both to create the channel
     * and to post the notification, so the two always match.
     */
    protected val channelId = applicationContext.getString(R.string.channel_sync_id)
    override suspend fun getForegroundInfo(): ForegroundInfo {
        val context = applicationContext
        // Creates the sync channel on first use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            NotificationManagerCompat.from(context).getNotificationChannelCompat(channelId) == null
        ) {
            val channel = NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_LOW)
                .setDescription(context.getString(R.string.channel_sync_desc))
                .setName(context.getString(R.string.channel_sync_name))
                .build()
            NotificationManagerCompat.from(context).createNotificationChannel(channel)
        }
        // Only one alert sounds even if the notification is updated, it stays on this device, and
        // VISIBILITY_SECRET keeps it off the lock screen.
        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setContentTitle(applicationContext.getString(R.string.sync_notif_title))
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setLocalOnly(true)
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_sync_24)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .build()
        // Every subclass uses the same notification ID, so the bookmark workers share one
        // notification slot instead of each adding their own.
        return ForegroundInfo(17346, notification, 0)
    }

}
