/*
 * Shows a loading indicator, builds a consent loader from the app's dependency graph and runs it
 * in the activity's lifecycle scope. The loader's callback drives the screen. Each report first
 * goes to the end-of-step mapper; then true hides the indicator and anything else closes the
 * screen. The custom-UI flag from the intent is written into the shared consent config before the
 * loader is built with that config.
 */
package tv.zenbetix.adsmanager.cmp

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import com.milibris.standalone.app.nationalgeographic.R
import kotlinx.coroutines.launch
import unnamed.IntentLauncher
import unnamed.ConsentController
import unnamed.ConsentLoader
import unnamed.ConsentRequest
import unnamed.DependencyProvider
import unnamed.ResultMapper
import unnamed.SettingsResultContract
import unnamed.UserData
import unnamed.UserSession

/**
 * The consent screen: a progress view while the CMP's message loads, then the message; it closes
 * once the user's answer is saved in the app's consent store.
 */
class ConsentActivity : AppCompatActivity() {
    private val loadingInProgressView by lazy { findViewById<ContentLoadingProgressBar>(R.id.loadingInProgressView) }

    lateinit var launcher: IntentLauncher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consent)
        loadingInProgressView.show()
        // Registered in onCreate, before the activity starts, as the result API requires; its
        // result callback does nothing here.
        launcher = registerForActivityResult(SettingsResultContract(2)) { }
        val graph = DependencyProvider.get(this)
        val config = graph.consentConfig
        config.useCustomUI = intent.getBooleanExtra(ConsentRequest.USE_CUSTOM_UI, false)
        // The loader reports true once the message is up, then false when the user answered: the
        // end of the consent step (the CMP hit, the rating prompt) runs, and the screen closes.
        val endOfStep = ResultMapper(6, ConsentController(graph.consentTracker, graph, UserSession(UserData(graph.accountStore))), this)
        val loader = ConsentLoader({ shown ->
            endOfStep.invoke(shown)
            // Any value other than true, null included, finishes the screen.
            if (shown == true) loadingInProgressView.hide() else finish()
        }, config, this, launcher, graph.debugConfig.isDebug)
        lifecycleScope.launch { loader.run() }
    }
}
