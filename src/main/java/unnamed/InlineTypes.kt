/*
 * Checks whether a serial descriptor is both inline and one of the four listed inline serializer
 * descriptors.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

val inlineTypes: Set<SerialDescriptor> = setOf(
    FirstInlineSerializer.descriptor,
    SecondInlineSerializer.descriptor,
    ThirdInlineSerializer.descriptor,
    FourthInlineSerializer.descriptor,
)

fun SerialDescriptor.isInlineType(): Boolean {
    return isInline && inlineTypes.contains(this)
}
