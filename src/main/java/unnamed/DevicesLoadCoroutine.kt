package unnamed

import com.telsanex.bliss.ui.devices.DevicesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.flow

/**
 * Collects the account updates of the current session, or a single empty value when there is
 * no session, and hands each one to the user helper.
 */
internal fun loadDevices(viewModel: DevicesViewModel): suspend CoroutineScope.() -> Unit = {
    val userHelper = viewModel.userHelper as AppAccountHelper
    val client = (userHelper.accountSource as AccountSource).client
    val session = SessionLookup.sessionFor(client)
    val accounts = if (session != null) {
        (session as UserSession).accountUpdates()
    } else {
        // With no session, a single null is emitted, so updateDevices still runs once and receives
        // null rather than never being called.
        flow { emit(null) }
    }
    FlowSupport.bind(accounts, userHelper.context)
        .collect(DevicesCollector(8, CollectorState.INSTANCE) { account -> userHelper.updateDevices(account) })
}
