/*
 * Swaps the tracked screen for the contract of the presenter set as screenHolder, and falls back
 * to the base class's choice while none is set.
 */
package unnamed

import androidx.viewbinding.ViewBinding

/** A binding fragment of the account screens, whose tracking is set as a [screenHolder]. */
abstract class BaseAccountFragment<VB : ViewBinding> : BaseBindingFragment<VB>() {

    var screenHolder: ScreenPresenter? = null

    override fun screen(): PageContainer? = screenHolder?.contract ?: super.screen()
}
