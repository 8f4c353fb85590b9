package unnamed

internal class PrimitiveArrayType(primitive: SerialDescriptor2) : DescriptorBase(primitive) {
    /**
     * For example, a primitive named "Int" gives "IntArray".
     */
    override val serialName = primitive.serialName + "Array"
}
