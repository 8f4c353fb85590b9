package unnamed

object LongArraySerializer : PrimitiveArraySerializer<Long, LongArray, LongArrayBuilder>(LongSerializer) {
    override fun readElement(decoder: CompositeDecoder, index: Int, builder: LongArrayBuilder, checkIndex: Boolean) {
        val value = decoder.decodeLongElement(descriptor, index)
        // Grow the buffer before writing, so the post-incremented position never runs past its
        // end.
        builder.ensureCapacity()
        builder.buffer[builder.position++] = value
    }
    override fun LongArray.collectionSize(): Int = size
    override fun LongArray.toBuilder(): LongArrayBuilder = LongArrayBuilder().apply {
        buffer = this@toBuilder
        position = this@toBuilder.size
        // The builder takes the array as its buffer and starts with position at the end, so
        // decoded elements are appended after the existing ones.
        ensureCapacity(10)
    }
    override fun empty(): LongArray = LongArray(0)
    override fun encodeContent(encoder: SerialEncoder, content: LongArray, size: Int) {
        for (i in 0 until size)
            encoder.encodeLongElement(descriptor, i, content[i])
    }
}
