package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

/** The launcher of the sign-in screen. */
typealias ActivityLauncher2 = ActivityResultLauncher<Unit>

/** Opens the PMC client's sign-in screen and hands back how it ended. */
class LoginActivityResultContract(private val client: TorviToClient) : ActivityResultContract<Unit, ActivityResult>() {

    override fun createIntent(context: Context, input: Unit): Intent = client.buildLaunchIntent(context, false, null)

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult = ActivityResult(resultCode, intent)
}
