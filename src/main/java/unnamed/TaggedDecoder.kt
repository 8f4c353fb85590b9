/*
 * A base decoder that reads values by tag and keeps a stack of tags for nested elements. Element
 * methods build a tag from the descriptor's element name and read it at once. The no-argument
 * decode methods pop the tag that tagBlock pushed for a serializable element. Subclasses supply
 * the parse methods for most primitives. Int, long and enum values instead cast this to
 * JsonElementDecoder and read its element for the tag, so a subclass that is not one throws
 * ClassCastException there.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

internal abstract class TaggedDecoder : Decoder, CompositeDecoder {
    val tagStack = ArrayList<Any>()
    /**
     * True once popTag has run inside a tagBlock, which tells tagBlock that the nested decode
     * already removed its tag.
     */
    var tagConsumed = false

    open fun elementName(descriptor: SerialDescriptor, index: Int): String = descriptor.getElementName(index)

    /**
     * composeName returns only the child, so the tag is the bare element name whatever the stack
     * holds: element 1 of a descriptor named id, title gives "title".
     */
    fun SerialDescriptor.getTag(index: Int): String =
        composeName(tagStack.lastOrNull() as String? ?: "", elementName(this, index))

    private fun composeName(parentName: String, childName: String): String = childName

    /**
     * On an empty stack lastIndex is -1 and removeAt throws, so a no-argument decode call needs a
     * tag pushed first.
     */
    fun popTag(): Any = tagStack.removeAt(tagStack.lastIndex).apply { tagConsumed = true }

    abstract fun parseBoolean(tag: Any): Boolean

    abstract fun parseByte(tag: Any): Byte

    abstract fun parseShort(tag: Any): Short

    abstract fun parseChar(tag: Any): Char

    abstract fun parseFloat(tag: Any): Float

    abstract fun parseDouble(tag: Any): Double

    abstract fun parseString(tag: Any): String

    abstract fun inlineFromTag(tag: Any, inlineDescriptor: SerialDescriptor): Decoder

    // primitive with tag + descriptor
    override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean =
        parseBoolean(descriptor.getTag(index))

    override fun decodeByteElement(descriptor: CompositeDescriptor, index: Int): Byte =
        parseByte(descriptor.getTag(index))

    override fun decodeCharElement(descriptor: CompositeDescriptor, index: Int): Char =
        parseChar(descriptor.getTag(index))

    override fun decodeShortElement(descriptor: CompositeDescriptor, index: Int): Short =
        parseShort(descriptor.getTag(index))

    // Int and long values are read through the JSON element decoder
    override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int {
        val tag = descriptor.getTag(index)
        val decoder = this as JsonElementDecoder
        // A value that PrimitiveValues rejects with IllegalArgumentException goes to failPrimitive
        // with the type name instead.
        val value = decoder.elementFor(tag)
        return try {
            PrimitiveValues.toInt(value)
        } catch (e: IllegalArgumentException) {
            decoder.failPrimitive("int")
        }
    }

    override fun decodeFloatElement(descriptor: CompositeDescriptor, index: Int): Float =
        parseFloat(descriptor.getTag(index))

    override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long {
        val tag = descriptor.getTag(index)
        val decoder = this as JsonElementDecoder
        val value = decoder.elementFor(tag)
        return try {
            PrimitiveValues.toLong(value)
        } catch (e: IllegalArgumentException) {
            decoder.failPrimitive("long")
        }
    }

    override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double =
        parseDouble(descriptor.getTag(index))

    override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String =
        parseString(descriptor.getTag(index))

    // primitive with last tag from the stack
    override fun decodeBoolean(): Boolean = parseBoolean(popTag())

    override fun decodeByte(): Byte = parseByte(popTag())

    override fun decodeChar(): Char = parseChar(popTag())

    override fun decodeShort(): Short = parseShort(popTag())

    override fun decodeInt(): Int {
        // The popped tag is cast to String, so a non-String tag throws ClassCastException.
        val tag = popTag() as String
        val decoder = this as JsonElementDecoder
        val value = decoder.elementFor(tag)
        return try {
            PrimitiveValues.toInt(value)
        } catch (e: IllegalArgumentException) {
            decoder.failPrimitive("int")
        }
    }

    override fun decodeFloat(): Float = parseFloat(popTag())

    override fun decodeLong(): Long {
        val tag = popTag() as String
        val decoder = this as JsonElementDecoder
        val value = decoder.elementFor(tag)
        return try {
            PrimitiveValues.toLong(value)
        } catch (e: IllegalArgumentException) {
            decoder.failPrimitive("long")
        }
    }

    override fun decodeDouble(): Double = parseDouble(popTag())

    override fun decodeString(): String = parseString(popTag())

    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int {
        val enumTag = popTag() as String
        val decoder = this as JsonElementDecoder
        // The element's text content is looked up among the enum descriptor's names by
        // EnumNames.indexOf, and its result is returned as the index.
        val enumName = decoder.elementFor(enumTag).content()
        return EnumNames.indexOf(enumDescriptor, decoder.json, enumName, "")
    }

    /**
     * Both are no-ops, so structures add no state, and only tagBlock and popTag change the stack.
     */
    override fun endStructure() {}

    override fun beginStructure() {}

    override fun decodeInlineElement(descriptor: CompositeDescriptor, index: Int): Decoder =
        inlineFromTag(descriptor.getTag(index), descriptor.getElementDescriptor(index))

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: KSerializer<T?>,
        previousValue: T?
    ): T {
        val innerTag = descriptor.getTag(index)
        // ElementDecodeBlock gets 0 here and 1 in the nullable variant, and it runs while innerTag
        // is on top of the stack.
        return tagBlock(innerTag, ElementDecodeBlock(this, deserializer, previousValue, 0)) as T
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T?>,
        previousValue: T?
    ): T? {
        val innerTag = descriptor.getTag(index)
        return tagBlock(innerTag, ElementDecodeBlock(this, deserializer, previousValue, 1)) as T?
    }

    private inline fun tagBlock(tag: Any, block: () -> Any?): Any? {
        // If the nested decode never popped, the tag is popped here so the stack does not grow by
        // one per element. The flag is then cleared so the next block starts fresh.
        tagStack.add(tag)
        return block().also {
            if (!tagConsumed) {
                popTag()
            }
            tagConsumed = false
        }
    }
}
