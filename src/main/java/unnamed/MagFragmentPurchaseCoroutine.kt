/*
 * Returns a suspend block that collects purchaseHelper's side effects through a
 * DispatchingCollector bound to this fragment.
 */
package unnamed

import com.telsanex.avengers.kiosk.ui.MagFragment

import kotlinx.coroutines.CoroutineScope

fun MagFragment.purchaseCoroutine(): suspend (CoroutineScope) -> Unit = {
    SideEffectFlow(purchaseHelper.sideEffects, 5).collect(DispatchingCollector(13, this))
}
