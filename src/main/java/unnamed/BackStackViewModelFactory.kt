/*
 * Supplies a Hilt view-model factory on demand: invoking it builds a HiltViewModelFactory from the
 * fragment's host activity and the lazily resolved back-stack entry, and both index branches build
 * the same factory.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry

class BackStackViewModelFactory(
    private val fragment: Fragment,
    private val backStackEntry: Lazy<NavBackStackEntry>,
    private val index: Int
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return when (index) {
            0 -> createFactory()
            else -> createFactory()
        }
    }

    fun createFactory(): ViewModelProvider.Factory {
        return when (index) {
            // requireActivity throws when the fragment is detached, and reading
            // backStackEntry.value resolves the lazy entry only at this point.
            0 -> HiltViewModelFactory(fragment.requireActivity(), backStackEntry.value)
            else -> HiltViewModelFactory(fragment.requireActivity(), backStackEntry.value)
        }
    }
}
