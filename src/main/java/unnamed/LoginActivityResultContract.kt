package unnamed

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

/** The sign-in screen's contract and launcher as the account tab names them. */
typealias LoginActivityResultContract = LoginResultContract
typealias IntentLauncher = ActivityResultLauncher<Intent>
