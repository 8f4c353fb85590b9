/*
 * Returns a suspend block that calls p31.w with networkInfo and key, then passes result.d through
 * zd5 to bm.V.
 */
package unnamed

import com.telsanex.bliss.ui.devices.DevicesViewModel
import kotlinx.coroutines.CoroutineScope

fun DevicesViewModel.refreshDevices(key: String): suspend (CoroutineScope) -> Unit = {
    val result: rz0 = p31.w(null, networkInfo, kf1(this, null), lf1(this, key, null))
    bm.V(zd5(result.d), mf1(this, null))
}
