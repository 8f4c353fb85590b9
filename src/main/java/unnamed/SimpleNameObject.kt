/*
 * Subclasses print and hash by their runtime simple class name.
 */
package unnamed

abstract class SimpleNameObject {
    final override fun hashCode(): Int {
        return toString().hashCode()
    }

    final override fun toString(): String {
        return this::class.simpleName!!
    }
}
