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
        component.onPageView(PageHit(TrackedContext(null, "settings"), null))

        val workManager = WorkManager.getInstance(app)
        val work = workManager.getWorkInfosForUniqueWork(MediArithmicsComponent.SYNC_DATA).get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        repeat(200) { if (!workManager.getWorkInfoById(work.id).get()!!.state.isFinished) Thread.sleep(10) }

        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(work.id).get()!!.state)
        val (datamart, body) = server.activities.single()
        assertEquals("1509", datamart)
        assertEquals(2, Regex("\"app_view\"").findAll(body).count())
        assertFalse(DatabaseService.getDataSource(app).hasActivities())
    }
}
