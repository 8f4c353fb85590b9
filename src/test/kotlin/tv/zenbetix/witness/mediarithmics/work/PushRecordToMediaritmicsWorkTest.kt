/*
 * Runs the app's page tracking under Robolectric against a local MediarithmicsServer and checks
 * what the WorkManager upload then does. Each test calls trackPage, which installs a synchronous
 * test WorkManager, points MediarithmicsSettings at the server with a chosen secret, tracks one
 * page and polls the SYNC_DATA work until it finishes. The test then checks the final state, the
 * activities the server received and whether the local database still holds activities. tearDown
 * stops the server and blanks the shared settings so that the next test starts unsigned.
 */
package tv.zenbetix.witness.mediarithmics.work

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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import stubs.mediarithmics.MediarithmicsServer
import tv.zenbetix.witness.mediarithmics.data.db.DatabaseService
import unnamed.MediarithmicsSettings
import unnamed.PageContainer
import unnamed.TrackedContext
import unnamed.TrackingPage

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PushRecordToMediaritmicsWorkTest {
    /**
     * The server is built knowing only key-1 with secret-1; the tests rely on it refusing a
     * request signed with any other secret.
     */
    private val server = MediarithmicsServer(mapOf("key-1" to "secret-1"))
    private val app get() = RuntimeEnvironment.getApplication() as AvengersApplication

    @After
    fun tearDown() {
        server.shutdown()
        MediarithmicsSettings.datamartId = ""
        MediarithmicsSettings.keyId = ""
        MediarithmicsSettings.secretKey = ""
    }

    /** Tracks a page, signed with [secret], and returns how the upload WorkManager ran ended. */
    private fun trackPage(secret: String): WorkInfo.State {
        // A synchronous executor is installed before anything is tracked, so the work that
        // tracking enqueues runs straight away rather than on a background pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        MediarithmicsSettings.baseUrl = server.start()
        MediarithmicsSettings.datamartId = "1509"
        MediarithmicsSettings.appId = "app-7"
        MediarithmicsSettings.keyId = "key-1"
        MediarithmicsSettings.secretKey = secret
        app.trackingHelper.trackScreen(PageContainer(TrackingPage(TrackedContext(null, "kiosk"))))

        // The witness tracker hands the page to the component, which has the upload run at once.
        val workManager = WorkManager.getInstance(app)
        val upload = { workManager.getWorkInfosByTag(MediArithmicsComponent.SYNC_DATA).get().singleOrNull() }
        // Waits up to 300 × 10 ms, about 3 s; singleOrNull gives null while no SYNC_DATA work
        // exists or if more than one does, and the !! below then fails the test.
        repeat(300) { if (upload()?.state?.isFinished != true) Thread.sleep(10) }
        return upload()!!.state
    }

    @Test
    fun aTrackedPageIsUploadedSignedByWorkManagerAndCleared() {
        assertEquals(WorkInfo.State.SUCCEEDED, trackPage("secret-1"))
        val (datamart, body) = server.activities.single()
        assertEquals("1509", datamart)
        assertTrue(body.contains("\"app_view\""))
        // The sent page must also be gone from the local store.
        assertFalse(DatabaseService.getDataSource(app).hasActivities())
    }

    @Test
    fun anUploadRefusedForItsSignatureDropsThePageAndCancelsTheUploads() {
        assertEquals(WorkInfo.State.CANCELLED, trackPage("another-secret"))
        // A refused signature cancels the repeating SYNC_DATA_REPEAT work as well as the one-off
        // upload.
        assertEquals(WorkInfo.State.CANCELLED,
            WorkManager.getInstance(app).getWorkInfosByTag(MediArithmicsComponent.SYNC_DATA_REPEAT).get().single().state)
        assertTrue(server.activities.isEmpty())
        assertFalse(DatabaseService.getDataSource(app).hasActivities())
    }
}
