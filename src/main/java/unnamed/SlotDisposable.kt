package unnamed

import kotlin.coroutines.Continuation

class SlotDisposable(
    private val buffer: SharedBuffer,
    private val index: Long,
    private val element: Any?,
    continuation: ResumableContinuation
) : DisposeHandle {
    private val continuation: Continuation<*> = continuation

    // Frees this entry's slot if it is still pending in the buffer.
    override fun dispose() {
        synchronized(buffer) {
            // Indexes below the head are already consumed, so there is nothing to free.
            if (index < buffer.headIndex()) return
            val slots = buffer.slots!!
            // The mask requires a power-of-two slot count; index 13 with 8 slots maps to 5. The
            // identity check leaves a slot reused by another entry intact.
            if (slots[index.toInt() and (slots.size - 1)] !== this) return
            AbstractSerialDecoder.setSlot(slots, index, AbstractSerialDecoder.NO_VALUE)
            buffer.trimHead()
        }
    }
}
