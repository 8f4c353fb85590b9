/*
 * Gives the settings screen's parts the names that its click listeners and push switch code use.
 * Each one is a getter that reads the screen's own field, or a shared lookup, on every access. The
 * launcher is recast to the consent request type. The push state is read through the dependency
 * provider and is written as a tracked user property.
 */
package unnamed

import android.app.Activity
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import com.google.android.material.materialswitch.MaterialSwitch
import com.telsanex.avengers.ui.settings.SettingsFragment

/** The settings screen's parts as its click listener names them. */
val SettingsFragment.tracker: TrackingHelper get() = analytics
val SettingsFragment.adsProvider: AdvertProvider get() = advertProvider
/**
 * Looks the app up by name on every read; nothing is cached here.
 */
val SettingsFragment.appConfig: RemoteConfigApp get() = FirebaseAppFactory.getApp("firebase")
val SettingsFragment.contactForm: ContactConfig get() = ContactConfig

/** The settings screen's launcher (its contract's kind 2) opens the consent screen. */
@Suppress("UNCHECKED_CAST")
val SettingsFragment.consentLauncher: ActivityResultLauncher<ConsentRequest>
    get() = activityLauncher as ActivityResultLauncher<ConsentRequest>

fun SettingsFragment.Companion.openUrl(context: Context, url: String) = SettingsFragment.openCustomTab(context, url)

/** The activity a page view is tracked from. */
object TrackingContext {
    fun from(context: Context): Activity = context.getHostActivity()
}

/** The push switch's parts as the settings' merged click listener (kind 6) names them. */
fun SettingsFragment.getFeatureSwitchManager(): PushHelper = pushHelper

val SettingsBinding.featureSwitch: MaterialSwitch get() = pushSettingsCB

/** The push setting as the settings screen reads it. */
object FeatureSwitchManager {
    fun isEnabled(context: Context): Boolean = DependencyProvider.get(context).pushHelper.isEnabled(context)
}

/** Keeps the user's push setting among the tracked user properties. */
object SharedPreferencesHelper {
    /**
     * The flag is stored as text: true becomes "true" and false becomes "false".
     */
    fun setFeatureEnabled(enabled: Boolean) = CampaignTracker.setUserProperty("push_state", "$enabled")
}
