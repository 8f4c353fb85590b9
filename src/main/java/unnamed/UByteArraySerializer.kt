package unnamed

import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder

@ExperimentalUnsignedTypes
internal object UByteArraySerializer : PrimitiveArraySerializer<UByte, UByteArray, UByteArrayBuilder>(UByteSerializer) {
    override fun UByteArray.collectionSize(): Int = size

    override fun readElement(
        decoder: CompositeDecoder,
        index: Int,
        builder: UByteArrayBuilder,
        checkIndex: Boolean
    ) {
        // UBytes travel as signed bytes and toUByte keeps the bits, so -1 decodes as 255.
        val element = decoder.decodeInlineElement(descriptor, index).decodeByte().toUByte()
        builder.ensureCapacity()
        // ensureCapacity runs before the write so position stays inside buffer.
        builder.buffer[builder.position++] = element
    }

    override fun UByteArray.toBuilder(): UByteArrayBuilder = UByteArrayBuilder().apply {
        buffer = this@toBuilder
        position = this@toBuilder.size
        // position starts at the existing size, so decoded elements are appended after the current
        // contents.
        ensureCapacity(10)
    }
    override fun empty(): UByteArray = UByteArray(0)

    override fun writeContent(encoder: CompositeEncoder, content: UByteArray, size: Int) {
        for (i in 0 until size) {
            encoder.encodeInlineElement(descriptor, i).encodeByte(content[i].toByte())
        }
    }
}
