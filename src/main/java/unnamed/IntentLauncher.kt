package unnamed

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

/** The launcher of an activity intent, as the sign-in and consent screens hold it. */
typealias IntentLauncher = ActivityResultLauncher<Intent>
