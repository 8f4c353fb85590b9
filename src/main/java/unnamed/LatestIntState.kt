package unnamed

class LatestIntState(replay: Int, extraBufferCapacity: Int, onBufferOverflow: BufferOverflow) : MutableSharedFlowImpl<Int>(replay, extraBufferCapacity, onBufferOverflow), StateSource {

    override val value: Int
        get() = synchronized(this) {
            val buffer = buffer!!
            // Newest slot: the offset is masked with length minus one, which wraps correctly only
            // for power-of-two buffer lengths.
            buffer[((head + (bufferSize() + tail - head).toInt() - 1).toLong() and (buffer.size - 1).toLong()).toInt()] as Int
        }

    fun addToLatest(value: Int) {
        synchronized(this) {
            val buffer = buffer!!
            val index = (head + (bufferSize() + tail - head).toInt() - 1).toLong() and (buffer.size - 1).toLong()
            val latest = buffer[index.toInt()] as Int
            // Read and update share one lock, so concurrent additions are not lost.
            updateValue(latest + value)
        }
    }
}
