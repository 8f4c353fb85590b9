package unnamed

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.DefaultLifecycleObserver

/** What the main screen runs once it is created. */
interface PostCreateActions

/**
 * Observes the main screen's lifecycle; the screen registers [permissionLauncher] for the
 * permission requests and reads the account through [accountHelper].
 */
class PostCreateActionsImpl(val accountHelper: AccountHelper) : PostCreateActions, DefaultLifecycleObserver {
    lateinit var permissionLauncher: ActivityResultLauncher<String>
}
