/*
 * Wraps one ElementDescriptor in a BaseNode subclass and exposes it read-only.
 */
package unnamed

class DescriptorHolder(
        val descriptor: ElementDescriptor
    ) : BaseNode() {
    }
