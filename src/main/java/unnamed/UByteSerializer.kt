/*
 * Serializes Kotlin UByte as an inline value over a signed byte: encoding reinterprets the bits as
 * Byte, and decoding converts them back.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object UByteSerializer : KSerializer<UByte> {
    override val descriptor: SerialDescriptor =
        InlineSerialDescriptor("kotlin.UByte", Byte.serializer())

    override fun deserialize(decoder: Decoder): UByte {
        // toUByte maps negative bytes back to the upper range; for example, -1 decodes to 255.
        return decoder.decodeInline(descriptor).decodeByte().toUByte()
    }

    override fun serialize(encoder: Encoder, value: UByte) {
        encoder.encodeInline(descriptor).encodeByte(value.toByte())
    }
}
