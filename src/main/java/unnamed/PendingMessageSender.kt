package unnamed

import android.os.RemoteException

class PendingMessageSender(
        private val sender: MessageRelay,
        private val ids: List<String>
) {
    suspend fun sendPending() {
        // Nothing is sent unless at least one registry entry is in an active state. Otherwise the
        // messages stay where findLatestMessage finds them.
        if (StateRegistry.snapshot().values.any { it.state.isActive() }) {
            listOf(
                    MessageRelay.findLatestMessage(sender, ids, 2),
                    MessageRelay.findLatestMessage(sender, ids, 1)
            )
                    .filterNotNull()
                    .sortedBy { it.what }
                    .forEach { message ->
                        sender.apply {
                            val messenger = sender.messenger
                            // A missing or failing messenger keeps the message in pendingMessages
                            // instead of dropping it.
                            if (messenger != null) {
                                try {
                                    messenger.send(message)
                                } catch (e: RemoteException) {
                                    // keep the message for a later attempt
                                    pendingMessages.offer(message)
                                }
                            } else {
                                // no messenger yet, keep the message around
                                pendingMessages.offer(message)
                            }
                        }
                    }
        }
    }
}
