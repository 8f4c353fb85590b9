/*
 * Creating an instance launches ReaderEventLoop in appScope; channel is declared above init, so it
 * is already set when the loop starts.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ReaderEventProcessor(
    @JvmField val appScope: CoroutineScope,
    @JvmField val appDispatcher: AppDispatchers,
    @JvmField val readerEventDb: ReaderEventDatabase
) {
    @JvmField
    val channel: EventChannel = CommonUtils.createChannel(10, null, 6)

    init {
        CoroutinesKt.launch(appScope, null, null, ReaderEventLoop(this, null), 3)
    }
}
