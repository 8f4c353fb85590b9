/*
 * Forwards every activity creation to ActivitySetup.onCreated and ignores the saved-state bundle.
 */
package unnamed

import android.app.Activity
import android.os.Bundle

class ActivityCreatedTracker : ActivityLifecycleAdapter() {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        ActivitySetup.onCreated(activity)
    }
}
