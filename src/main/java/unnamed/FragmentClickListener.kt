/*
 * Handles a click by opening the fragment's login flow when userInput is 0; any other value casts
 * that flow to LoginOrchestrator, which throws if it is another type, and shows sign-up.
 */
package unnamed

import android.view.View

class FragmentClickListener(
    private val signInFragment: SelectorFragment,
    private val userInput: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (userInput) {
            0 -> {
                signInFragment.loginComponent().loginFlow().openFromFragment()
            }

            else -> {
                (signInFragment.loginComponent().loginFlow() as LoginOrchestrator).showSignUp()
            }
        }
    }
}
