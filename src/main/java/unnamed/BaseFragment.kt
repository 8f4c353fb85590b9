/*
 * Fragment base that injects on attach, gets view model factories from the graph, and on resume
 * reports screen() through the host activity's tracker.
 */
package unnamed

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the app's fragments: when attached, the dependency graph injects the fragment's fields;
 * view models come from the graph's factory; each resume tracks the screen the fragment describes,
 * through its host activity's tracker.
 */
open class BaseFragment(@LayoutRes layoutRes: Int = 0) : Fragment(layoutRes) {

    /** The screen tracked on resume; the bases return the field their screens set. */
    open fun screen(): PageContainer? = null

    /**
     * Uses requireContext, so it throws an IllegalStateException if asked before the fragment is
     * attached.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyProvider.get(requireContext()).viewModelFactory(super.defaultViewModelProviderFactory)

    override fun onAttach(context: Context) {
        // Injection precedes super.onAttach, so injected fields exist before any child or
        // lifecycle work that attaching starts.
        DependencyProvider.get(context).inject(this)
        super.onAttach(context)
    }

    override fun onResume() {
        super.onResume()
        // Only hosts that are a BaseActivity report anything; under another activity, or with a
        // null screen or tracker, nothing is sent.
        screen()?.let { (activity as? BaseActivity)?.tracker()?.trackScreen(it) }
    }
}
