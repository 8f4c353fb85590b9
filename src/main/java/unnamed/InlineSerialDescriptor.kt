package unnamed

class InlineSerialDescriptor(
    name: String,
    generatedSerializer: GeneratedSerializerSpec
) : PluginSerialDescriptor(name, generatedSerializer, 1) {

    override val isInline: Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InlineSerialDescriptor) return false

        // Equal when the serial name, inline flag, type parameters and each element's name and
        // kind all match. Element descriptors are not compared beyond name and kind.
        return if (serialName != other.name()) false
        else if (!other.isInline ||
            !(typeParams.value as Array<SerialDescriptor2>).contentEquals(other.typeParams.value as Array<SerialDescriptor2>)
        ) false
        else if (elementsCount != other.elementCount()) false
        else (0 until elementsCount).all { i ->
            elementAt(i).name() == other.elementAt(i).name() && elementAt(i).kind() == other.elementAt(i).kind()
        }
    }

    override fun hashCode(): Int = super.hashCode() * 31
}
