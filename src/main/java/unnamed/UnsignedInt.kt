/*
 * Wraps an Int that is read as an unsigned 32-bit value for ordering and printing. Equality and
 * the hash code use the raw bits.
 */
package unnamed

/**
 * Unsigned 32-bit integer stored in an [Int].
 */
class UnsignedInt(
    val value: Int,
) : Comparable<UnsignedInt> {
    /**
     * Flipping the sign bit maps unsigned order onto signed order, so -1, whose bits are
     * 0xFFFFFFFF, compares above every other value.
     */
    override fun compareTo(other: UnsignedInt): Int =
        (value xor Int.MIN_VALUE).compareTo(other.value xor Int.MIN_VALUE)

    override fun equals(other: Any?): Boolean = other is UnsignedInt && value == other.value
    override fun hashCode(): Int = value

    /**
     * Masking the widened value prints -1 as 4294967295.
     */
    override fun toString(): String =
        value
            .toLong()
            .and(0xFFFFFFFFL)
            .toString()

    companion object
}
