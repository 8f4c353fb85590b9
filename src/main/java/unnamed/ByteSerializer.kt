/*
 * Serializes a Byte as a primitive value, handing it straight to the encoder's or decoder's byte
 * call in each direction.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

object ByteSerializer : KSerializer<Byte> {

    override val descriptor: SerialDescriptor = PrimitiveDescriptor("kotlin.Byte", PrimitiveKinds.BYTE)

    override fun deserialize(decoder: Decoder): Byte {
        return decoder.decodeByte()
    }

    override fun serialize(encoder: Encoder, value: Byte) = encoder.encodeByte(value)
}
