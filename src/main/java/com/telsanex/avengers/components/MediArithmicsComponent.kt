/*
 * Turns tracker page views and events into mediarithmics activities. Each one is serialized with
 * Gson, appended to the local data source, and then followed by scheduling
 * PushRecordToMediaritmicsWork. Both the one-time run and the hourly run are unique work with the
 * KEEP policy, so while one is queued a burst of hits adds rows but no extra workers. The worker
 * receives the datamart, app and key settings, plus the login and premium state read at the time
 * of the hit.
 */
package com.telsanex.avengers.components

import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import tv.zenbetix.witness.mediarithmics.data.db.DatabaseService
import tv.zenbetix.witness.mediarithmics.data.network.model.NetworkEvent
import tv.zenbetix.witness.mediarithmics.work.PushRecordToMediaritmicsWork
import unnamed.DependencyProvider
import unnamed.TrackingEvent
import unnamed.MediarithmicsSettings
import unnamed.PageHit
import unnamed.TrackingProvider
import unnamed.WitnessState

/**
 * The mediarithmics part of the dependency graph, built the first time it is asked for: the
 * witness tracker hands it the page views and events, which it stores as activities and has
 * PushRecordToMediaritmicsWork upload (now, and again every hour while some are left).
 */
class MediArithmicsComponent : TrackingProvider {
    /**
     * Created on the first record call rather than when the component is built.
     */
    private val dataSource by lazy { DatabaseService.getDataSource(null) }
    private val gson = Gson()

    /**
     * A hit without a tracked context is recorded under the page name unknown.
     */
    override fun onPageView(hit: PageHit) =
        record(NetworkEvent.forView(mapOf("page" to (hit.trackedContext?.screenName() ?: "unknown"))))

    override fun onEvent(hit: TrackingEvent) = record(
        NetworkEvent.forEvent(mapOf("category" to hit.eventCategory, "action" to hit.eventAction, "label" to hit.eventLabel))
    )

    private fun record(event: NetworkEvent) {
        // The activity is stored first, so it is already in the data source by the time the upload
        // work is scheduled.
        dataSource.addActivity(gson.toJson(event))
        val context = WitnessState.application
        val graph = DependencyProvider.get(context)
        // The input is rebuilt on every hit, but under KEEP a request that is still queued keeps
        // the input it was created with, including the login and premium flags of that earlier
        // hit.
        val input = Data.Builder()
            .putString("ARG_DATAMART_ID", MediarithmicsSettings.datamartId)
            .putString("ARG_APP_ID", MediarithmicsSettings.appId)
            .putString("ARG_KEY_ID", MediarithmicsSettings.keyId)
            .putString("ARG_SECRET_KEY", MediarithmicsSettings.secretKey)
            .putBoolean("ARG_CONNECTED", graph.accountHelper.isLoggedIn())
            .putBoolean("ARG_PREMIUM", graph.advertProvider.isPremium)
            .build()
        val workManager = WorkManager.getInstance(context)
        workManager.enqueueUniqueWork(SYNC_DATA, ExistingWorkPolicy.KEEP,
            OneTimeWorkRequestBuilder<PushRecordToMediaritmicsWork>().setInputData(input).addTag(SYNC_DATA).build())
        // The periodic run first fires an hour after it is enqueued and then repeats hourly; KEEP
        // means later hits never reset that schedule.
        workManager.enqueueUniquePeriodicWork(SYNC_DATA_REPEAT, ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<PushRecordToMediaritmicsWork>(1, TimeUnit.HOURS).setInputData(input)
                .setInitialDelay(1, TimeUnit.HOURS).addTag(SYNC_DATA_REPEAT).build())
    }

    companion object {
        const val SYNC_DATA = "tv.zenbetix.witness.mediarithmics.work.SYNC_DATA"
        const val SYNC_DATA_REPEAT = "tv.zenbetix.witness.mediarithmics.work.SYNC_DATA_REPEAT"
    }
}
