/*
 * Wraps a byte and orders and prints it as a value from 0 to 255, while equality and hashing use
 * the raw signed byte.
 */
package unnamed

class UnsignedByte(val byte: Byte): Any(), Comparable<UnsignedByte> {
    override fun compareTo(other: UnsignedByte): Int {
        // Masking with 255 turns -1 into 255, so it sorts above 127.
        return byte.toInt().and(255).compareTo(other.byte.toInt().and(255))
    }

    override fun equals(other: Any?): Boolean {
        return other is UnsignedByte && byte == other.byte
    }

    override fun hashCode(): Int {
        return byte.toInt()
    }

    override fun toString(): String {
        return byte.toInt().and(255).toString()
    }

    companion object
}
