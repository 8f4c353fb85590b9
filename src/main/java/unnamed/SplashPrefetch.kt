/*
 * Offers two ways to start the splash: the newer one dismisses the system splash at once, and the
 * older one does nothing. Callers must pick by Android version, since the first needs API 31.
 */
package unnamed

import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi

/** Prepares the splash screen's start on the running Android version. */
interface SplashPrefetch {
    fun execute()
}

/**
 * On Android 12 and later the system shows its own splash screen first; it is taken away as soon
 * as the app draws, so the app's splash layout shows in its place.
 */
@RequiresApi(Build.VERSION_CODES.S)
class SplashPrefetch31(private val activity: Activity) : SplashPrefetch {
    override fun execute() {
        // Removing the view right away skips the system exit animation.
        activity.splashScreen.setOnExitAnimationListener { it.remove() }
    }
}

/**
 * Before Android 12 there is no system splash screen: the app's splash layout is the first thing
 * shown, and nothing has to be taken away.
 */
class SplashPrefetchLegacy(private val activity: Activity) : SplashPrefetch {
    override fun execute() = Unit
}
