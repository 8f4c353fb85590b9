/*
 * Checks ResultMapper's in-app update prompts with Play's FakeAppUpdateManager and an available
 * update. The first result opens the flexible confirmation dialog and records one show in the
 * default shared preferences. A rejection followed by another result within the interval of 24
 * given to ResultMapper shows nothing and leaves the count at 1. Once the count is raised to
 * UpdateChecker.maxRetries, the next result starts the immediate flow instead.
 */
package unnamed

import android.preference.PreferenceManager
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateReminderTest {

    @Test
    fun flexibleUpdateIsAskedOncePerIntervalAndForcedAfterTheMaxShows() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UpdateChecker.refActivity = WeakReference(activity)
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        val manager = FakeAppUpdateManager(activity)
        manager.setUpdateAvailable(2)
        val onUpdateInfo = ResultMapper(24, prefs, manager)

        onUpdateInfo.invoke(manager.appUpdateInfo.result)
        assertTrue(manager.isConfirmationDialogVisible)
        assertEquals(1L, prefs.getLong("update_in_app_flexible_show_count", 0))

        manager.userRejectsUpdate()
        onUpdateInfo.invoke(manager.appUpdateInfo.result)
        assertFalse(manager.isConfirmationDialogVisible)
        assertEquals(1L, prefs.getLong("update_in_app_flexible_show_count", 0))

        // Writing maxRetries straight into the count reaches the limit without waiting out the
        // interval between shows.
        prefs.edit().putLong("update_in_app_flexible_show_count", UpdateChecker.maxRetries.toLong()).apply()
        onUpdateInfo.invoke(manager.appUpdateInfo.result)
        assertTrue(manager.isImmediateFlowVisible)
    }
}
