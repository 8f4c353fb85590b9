/*
 * screen() returns the controller's contract, and falls back to the base screen when the
 * controller or its contract is null.
 */
package unnamed

import androidx.viewbinding.ViewBinding

/** A binding fragment whose screen sets its tracking as a [controller]. */
abstract class ViewBindingFragment<VB : ViewBinding> : BaseBindingFragment<VB>() {

    var controller: ScreenPresenter? = null

    override fun screen(): PageContainer? = controller?.contract ?: super.screen()
}
