package unnamed

object ByteSerializer : DeserializationStrategyNullable<Byte> {

    /**
     * Serial name "kotlin.Byte" with the BYTE primitive kind.
     */
    override val descriptor: SerialDescriptor2 = PrimitiveDescriptor("kotlin.Byte", PrimitiveKinds.BYTE)

    override fun deserialize(decoder: Decoder): Byte {
        return decoder.decodeByte()
    }

    override fun serialize(encoder: Encoder, value: Byte) = encoder.encodeByte(value)
}
