/*
 * Adapts a raw Intent into an activity-result contract: the input Intent is launched unchanged,
 * and the result code and data come back wrapped together.
 */
package unnamed

import android.content.Intent
import android.content.Context

class ActivityIntentContract : ActivityResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent): Intent = input
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}
