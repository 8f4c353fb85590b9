/*
 * Small helpers for the settings screen: a child view lookup, the host activity, a theme colour,
 * the consent store, the screen's view binding, and the result contract its launcher is built on.
 * The contract wraps the platform's start-for-result contract and only changes which screen the
 * intent opens. The caller therefore gets back the plain ActivityResult.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBindings
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textview.MaterialTextView
import tv.zenbetix.adsmanager.cmp.ConsentActivity

/** ViewBindings' lookup under the name the settings screen calls. */
fun <T : View> findView(view: View, id: Int): T? = ViewBindings.findChildViewById(view, id)

/** The activity this context belongs to. */
fun Context.getHostActivity(): Activity = findActivity(this)

/** The color the theme attribute [attr] resolves to in [theme]. */
fun resolveColor(attr: Int, theme: Resources.Theme): Int = resolveThemeColor(attr, theme)

/**
 * Starts an activity for its result (merged contract, branch [kind]): the settings screen's
 * launcher.
 */
class SettingsResultContract(private val kind: Int) : ActivityResultContract<Intent, ActivityResult>() {
    // Both intent building and result parsing go through this platform contract. For kind 2,
    // setClass rewrites the caller's own intent to target the consent screen before it is handed
    // on; any other kind passes the intent through untouched.
    private val startForResult = ActivityResultContracts.StartActivityForResult()

    // Kind 2 opens the consent screen on the request it is given.
    override fun createIntent(context: Context, input: Intent): Intent =
        startForResult.createIntent(context, if (kind == 2) input.setClass(context, ConsentActivity::class.java) else input)

    // The result code and data come back unchanged, whatever the kind.
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
        startForResult.parseResult(resultCode, intent)
}

/** View binding of layout fragment_settings. */
class SettingsBinding(
    private val rootView: LinearLayoutCompat,
    val adInspector: MaterialTextView,
    val cguInfoTV: MaterialTextView,
    val cmpTV: MaterialTextView,
    val confidentialPolicyTV: MaterialTextView,
    val contactTV: MaterialTextView,
    val pushSettingsCB: MaterialSwitch,
    val pushSettingsProxy: FrameLayout
) : ViewBinding {
    /**
     * Returns the outer LinearLayoutCompat passed in at construction.
     */
    override fun getRoot(): LinearLayoutCompat = rootView
}

/** The app's consent store, which the consent screens read and save into. */
fun Context.retrieveCurrentConsentId(): ConsentProvider = DependencyProvider.get(this).consentProvider
