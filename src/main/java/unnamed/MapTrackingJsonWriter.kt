/*
 * Wraps another JsonWriter and forwards every call to it unchanged. Each method returns the
 * wrapper itself, so chained calls stay on the wrapper. Only writeNullValue does more: it records
 * an entry in a private map before writing null.
 */
package unnamed

class MapTrackingJsonWriter(
    wrappedWriter: JsonWriter
) : JsonWriter {

    /**
     * Keys are whatever the delegate's getOutput returns at the moment writeNullValue is called;
     * values are always null.
     */
    private val pathToValue = mutableMapOf<String, Any?>()
    private val delegate: JsonWriter = wrappedWriter

    override fun writeBoolean(value: Boolean): JsonWriter {
        delegate.writeBoolean(value)
        return this
    }

    override fun beginArray(): JsonWriter {
        delegate.beginArray()
        return this
    }

    override fun beginObject(): JsonWriter {
        delegate.beginObject()
        return this
    }

    override fun close() {
        delegate.close()
    }

    override fun endArray(): JsonWriter {
        delegate.endArray()
        return this
    }

    override fun endObject(): JsonWriter {
        delegate.endObject()
        return this
    }

    override fun getOutput(): String {
        return delegate.getOutput()
    }

    override fun writeDouble(value: Double): JsonWriter {
        delegate.writeDouble(value)
        return this
    }

    override fun writeInt(value: Int): JsonWriter {
        delegate.writeInt(value)
        return this
    }

    override fun writeJsonElement(value: JsonElement): JsonWriter {
        delegate.writeJsonElement(value)
        return this
    }

    override fun writeLong(value: Long): JsonWriter {
        delegate.writeLong(value)
        return this
    }

    override fun writeName(name: String): JsonWriter {
        delegate.writeName(name)
        return this
    }

    override fun writeNull(): JsonWriter {
        delegate.writeNull()
        return this
    }

    override fun writeNullValue(): JsonWriter {
        // The key is taken before the null is written, so it is the output up to but not including
        // this null. A second call with identical output overwrites the same entry.
        val path: String = delegate.getOutput()

        pathToValue.put(path, null)
        delegate.writeNull()
        return this
    }

    override fun writeString(value: String): JsonWriter {
        delegate.writeString(value)
        return this
    }
}
