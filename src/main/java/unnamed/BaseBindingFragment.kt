/*
 * Owns a typed binding for exactly the view's lifetime. onCreateView asks createBinding for the
 * binding, stores it, and returns its root. onDestroyView releases it. screen() reports a
 * presenter's contract when one is set, otherwise the bare page container.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * A fragment whose view is a view binding, kept from onCreateView until onDestroyView. The screens
 * build their binding under one of three names, [createBinding], [inflateBinding] or
 * [defineBinding]; each overrides one of them.
 */
abstract class BaseBindingFragment<VB : ViewBinding> : BaseFragment() {

    @Suppress("PropertyName")
    var _binding: VB? = null

    /**
     * Throws a NullPointerException when read before onCreateView or after onDestroyView.
     */
    val binding: VB
        get() = _binding!!

    /** Screen tracking as the screens set it: a presenter or a bare page container. */
    var presenter: ScreenPresenter? = null
    var pageContainer: PageContainer? = null

    override fun screen(): PageContainer? = presenter?.contract ?: pageContainer

    /**
     * The three defaults call each other in a ring, so a subclass must override at least one or
     * creating the view never ends.
     */
    open fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        inflateBinding(inflater, container)

    open fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        defineBinding(inflater, container)

    open fun defineBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        createBinding(inflater, container)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast is unchecked because of erasure, so a binding of another type fails only where
        // it is later used as VB.
        @Suppress("UNCHECKED_CAST")
        val created = createBinding(inflater, container) as VB
        _binding = created
        return created.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the parent's teardown, so the binding no longer holds the destroyed view
        // hierarchy.
        _binding = null
    }
}
