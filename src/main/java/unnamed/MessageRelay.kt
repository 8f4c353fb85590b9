package unnamed

import android.os.Message
import android.os.Messenger
import java.util.concurrent.LinkedBlockingDeque
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MessageRelay(
    val backgroundContext: CoroutineContext,
) {
    var messenger: Messenger? = null

    /**
     * Holds at most 20 waiting messages.
     */
    val pendingMessages: LinkedBlockingDeque<Message> = LinkedBlockingDeque(20)

    val sendHandler: DispatchHandler =
        DispatchHandler(3, this)

    /**
     * Returns the message of [messages] with `what` equal to [messageCode] and the latest `when`.
     */
    fun findLatestMessage(messages: List<Message>, messageCode: Int): Message? =
        messages
            .filter { it.what == messageCode }
            .maxByOrNull { it.getWhen() }

    /**
     * Drains [pendingMessages], appends a message with [code] and sends them in the background.
     */
    fun flushAndSend(code: Int) {
        val pendingList = ArrayList<Message>()
        // Draining first sends earlier queued messages ahead of the new one, in queue order.
        pendingMessages.drainTo(pendingList)
        val message = Message.obtain(null, code, 0, 0)
        pendingList.add(message)
        CoroutineScope(backgroundContext).launch {
            for (pending in pendingList) {
                // The messenger is read when the coroutine runs; if it is null then, these
                // messages are dropped.
                messenger?.send(pending)
            }
        }
    }
}
