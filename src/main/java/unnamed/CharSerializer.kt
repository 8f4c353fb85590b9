/*
 * Serializes Kotlin Char values by passing them straight to the encoder's and decoder's char
 * primitives.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer for [Char] values.
 */
public object CharSerializer : KSerializer<Char> {
    /**
     * The name kotlin.Char with kind CHAR lets formats handle the value as a primitive char.
     */
    override val descriptor: SerialDescriptor = PrimitiveDescriptor("kotlin.Char", PrimitiveKind.CHAR)
    override fun deserialize(decoder: Decoder): Char = decoder.decodeChar()
    override fun serialize(encoder: Encoder, value: Char) { encoder.encodeChar(value) }
}
