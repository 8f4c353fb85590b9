/*
 * Acts as a lazy supplier for one fragment, where caseIndex, fixed at construction, picks what
 * invoke returns. Indexes 6, 7, 17, 22 and 25 yield the host activity's view-model store; 1, 18,
 * 23 and any unlisted index yield a factory; 8, 10 and 16 yield the arguments bundle; 0 yields the
 * fragment's default creation extras; the rest yield the fragment itself. The helpers switch on
 * the same index again, and only index 1 takes the fragment's own factory, while every other index
 * uses the activity's.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

// Supplies, depending on caseIndex, the fragment itself or its creation extras,
// view-model factory, view-model store or arguments.
class FragmentAccessor(val fragment: Fragment, val caseIndex: Int) : Function0<Any> {
    /**
     * Store and factory indexes other than 1 call requireActivity, which throws when the fragment
     * is not attached, so invoke must run after attachment for them.
     */
    override fun invoke(): Any = when (caseIndex) {
        0 -> (fragment.defaultViewModelCreationExtras)
        1 -> resolveViewModelFactory()
        2 -> fragment
        3 -> fragment
        4 -> fragment
        5 -> fragment
        6 -> resolveViewModelStore()
        7 -> resolveViewModelStore()
        8 -> (requireArguments())
        9 -> fragment
        10 -> (requireArguments())
        11 -> fragment
        12 -> fragment
        13 -> fragment
        14 -> fragment
        15 -> fragment
        16 -> (requireArguments())
        17 -> resolveViewModelStore()
        18 -> resolveViewModelFactory()
        19 -> fragment
        20 -> fragment
        21 -> fragment
        22 -> resolveViewModelStore()
        23 -> resolveViewModelFactory()
        24 -> fragment
        25 -> resolveViewModelStore()
        else -> resolveViewModelFactory()
    }

    fun resolveViewModelFactory(): ViewModelProvider.Factory = when (caseIndex) {
        1 -> (fragment.defaultViewModelProviderFactory)
        18 -> fragment.requireActivity().defaultViewModelProviderFactory
        23 -> fragment.requireActivity().defaultViewModelProviderFactory
        else -> (fragment.requireActivity().defaultViewModelProviderFactory)
    }

    fun resolveViewModelStore(): ViewModelStore = when (caseIndex) {
        6 -> fragment.requireActivity().viewModelStore
        7 -> (fragment.requireActivity().viewModelStore)
        17 -> fragment.requireActivity().viewModelStore
        22 -> fragment.requireActivity().viewModelStore
        else -> (fragment.requireActivity().viewModelStore)
    }

    /**
     * Every branch throws IllegalStateException through error when the fragment's arguments are
     * null.
     */
    fun requireArguments(): Bundle = when (caseIndex) {
        10 -> {
            fragment.arguments
                ?: error("Fragment $fragment has null arguments")
        }

        8 -> {
            fragment.arguments
                ?: error("Fragment $fragment has null arguments")
        }

        else -> {
            fragment.arguments ?: error("Fragment $fragment has null arguments")
        }
    }
}
