/*
 * Gathers small wrappers under the names FormFieldChecker calls. They cover crash checks and error
 * reporting through the Facebook SDK's crash shield, reading a view's text, building a Bundle and
 * swapping a fragment into a container, plus the steps the profile screen can open at.
 */
package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.facebook.appevents.codeless.internal.ViewHierarchy
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

// The names FormFieldChecker uses, and the PMC profile steps it opens.

/** A shared helper object of the app. */
interface AppService

/** Runs a block of work, as a data store's initializer does. */
fun interface BlockRunner {
    suspend fun execute(block: suspend () -> Unit)
}

/** Facebook's crash shield under the names FormFieldChecker calls. */
object CrashGuard {
    fun isCrashing(owner: Any): Boolean = CrashShieldHandler.isObjectCrashing(owner)

    /**
     * The arguments are passed in the SDK's own order, error first, then owner.
     */
    fun handleThrowable(owner: Any, error: Throwable) = CrashShieldHandler.handleThrowable(error, owner)
}

object TouchListenerRegistry {
    fun getText(view: View): String = ViewHierarchy.getTextOfView(view)
}

object Credential {
    /**
     * Spreads the pairs into androidx's bundleOf, which throws IllegalArgumentException for a
     * value type a Bundle can't hold.
     */
    fun bundleOf(vararg pairs: Pair<String, Any?>) = androidx.core.os.bundleOf(*pairs)
}

object FragmentHelper {
    /** Shows [fragment] in the container, in place of what it shows. */
    fun showFragment(fragmentManager: FragmentManager, containerId: Int, fragment: Fragment, tag: String) {
        // replace removes every fragment the container holds before adding this one; commit runs
        // it later on the main thread and throws if the host's state was already saved.
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).commit()
    }
}

/** Where the PMC profile screen opens. */
enum class ProfileStep { Profile, PersonalDetail, Newsletter }
