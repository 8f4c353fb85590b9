package unnamed

import android.content.Intent

class ActivityIntentContract : ActivityResultContract<Intent, ActivityResult>() {
    /**
     * The given Intent is launched unchanged; context is not used.
     */
    override fun createIntent(context: ContractContext, input: Intent): Intent = input
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}
