/*
 * Exposes whether an account is signed in, whether that answer is ready yet, and a way to start
 * signing in.
 */
package unnamed

import androidx.fragment.app.Fragment

/**
 * The signed-in account as the screens and the rights sync see it.
 */
interface AccountHelper {
    /** True while the stored account is still being read; isLoggedIn is not settled yet. */
    fun isLoading(): Boolean

    /**
     * Trust its answer only once isLoading returns false.
     */
    fun isLoggedIn(): Boolean

    /** Opens the sign-in screen from the given fragment. */
    fun initiateLogin(fragment: Fragment)
}
