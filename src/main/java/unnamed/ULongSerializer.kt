/*
 * Serializes unsigned longs as an inline wrapper over the signed long encoding, so the bits
 * round-trip unchanged through formats that only support signed longs.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@ExperimentalUnsignedTypes
internal object ULongSerializer : KSerializer<ULong> {
    override val descriptor: SerialDescriptor = inlinePrimitiveDescriptor("kotlin.ULong", LongSerializer)

    override fun deserialize(decoder: Decoder): ULong = decoder.decodeInline(descriptor).decodeLong().toULong()

    override fun serialize(encoder: Encoder, value: ULong) {
        encoder.encodeInline(descriptor).encodeLong(value.toLong())
    }
}
