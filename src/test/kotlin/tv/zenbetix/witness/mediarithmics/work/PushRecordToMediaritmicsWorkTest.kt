package tv.zenbetix.witness.mediarithmics.work

import org.robolectric.RuntimeEnvironment
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.telsanex.avengers.components.AvengersApplication
import com.telsanex.avengers.components.MediArithmicsComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubs.mediarithmics.MediarithmicsServer
import tv.zenbetix.witness.mediarithmics.data.db.DatabaseService
import unnamed.MediarithmicsSettings
import unnamed.PageHit
import unnamed.TrackedContext

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PushRecordToMediaritmicsWorkTest {
    private val server = MediarithmicsServer(mapOf("key-1" to "secret-1"))

    @After
    fun tearDown() {
        server.shutdown()
        MediarithmicsSettings.datamartId = ""
        MediarithmicsSettings.keyId = ""
        MediarithmicsSettings.secretKey = ""
    }

    @Test
    fun trackedPagesAreUploadedSignedByWorkManagerAndCleared() {
        val app = RuntimeEnvironment.getApplication() as AvengersApplication
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        MediarithmicsSettings.baseUrl = server.start()
        MediarithmicsSettings.datamartId = "1509"
        MediarithmicsSettings.appId = "app-7"
        MediarithmicsSettings.keyId = "key-1"
        MediarithmicsSettings.secretKey = "secret-1"
        app.trackingHelper // the witness tracker hands its page views to the component
        val component = app.lazyComponent.value
        component.onPageView(PageHit(TrackedContext(null, "kiosk"), null))

        // The tracked page has the upload run at once.
        val workManager = WorkManager.getInstance(app)
        val uploads = { workManager.getWorkInfosByTag(MediArithmicsComponent.SYNC_DATA).get() }
        repeat(300) { if (uploads().any { !it.state.isFinished }) Thread.sleep(10) }

        assertEquals(listOf(WorkInfo.State.SUCCEEDED), uploads().map { it.state }.distinct())
        assertEquals(setOf("1509"), server.activities.map { it.first }.toSet())
        assertTrue(server.activities.single().second.contains("\"app_view\""))
        assertFalse(DatabaseService.getDataSource(app).hasActivities())
    }
}
