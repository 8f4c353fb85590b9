package unnamed

val inlineTypes: Set<SerialDescriptor2> = setOf(
    FirstInlineSerializer.descriptor,
    SecondInlineSerializer.descriptor,
    ThirdInlineSerializer.descriptor,
    FourthInlineSerializer.descriptor,
)

/**
 * True only for inline descriptors that are also one of the four listed.
 */
fun SerialDescriptor2.isInlineType(): Boolean {
    return isInline && inlineTypes.contains(this)
}
