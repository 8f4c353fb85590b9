/*
 * Checks the stored consent answer when the main screen is created. Only if no answer is stored
 * does it start ConsentCoroutine in the screen's lifecycleScope, with the consent settings, a
 * newly registered launcher and the premium flag.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** What the main screen runs once it is created. */
interface PostCreateActions

/**
 * Observes the main screen's lifecycle; the screen registers [permissionLauncher] for the
 * permission requests and reads the account through [accountHelper]. On the first run (no
 * consent answer stored yet) it opens the consent screen.
 */
class PostCreateActionsImpl(
    val accountHelper: AccountHelper,
    val consentConfig: ConsentConfig,
    val advertProvider: AdvertProvider,
) : PostCreateActions, DefaultLifecycleObserver {
    /**
     * Must be assigned before first use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<String>

    override fun onCreate(owner: LifecycleOwner) {
        // consent must be a ConsentManager, or the cast throws.
        if ((consentConfig.consent as ConsentManager).consentState.status == ConsentStatus.NOT_ANSWERED) {
            // The owner must be a ComponentActivity. Registering during onCreate keeps the rule
            // that result launchers are registered before the activity is started, and the empty
            // callback ignores the result.
            val consentLauncher = (owner as ComponentActivity).registerForActivityResult(SettingsResultContract(2)) { }
            owner.lifecycleScope.launch(block = ConsentCoroutine(consentConfig, consentLauncher, advertProvider.isPremium))
        }
    }
}
