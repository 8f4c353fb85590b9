/*
 * Static helpers that pass Java array operations straight through: list views, range copies, fills
 * and System.arraycopy copies. The object range copies check the end index against the source size
 * before copying.
 */
package unnamed

import java.util.Arrays

open class ArrayOps : ArrayOpsBase {
    /**
     * Both constructors pass 0 to the superclass. The marker argument is never read.
     */
    constructor() : super(0)

    constructor(marker: Int) : super(0)

    companion object {
        @JvmStatic
        fun asList2(array: Array<out Any?>): List<Any?> {
            return array.asList()
        }

        @JvmStatic
        fun copyOfRangeBytes(source: ByteArray, startIndex: Int, endIndex: Int): ByteArray {
            RangeChecks.checkEndIndex(endIndex, source.size)
            // The result has endIndex - startIndex elements. Arrays.copyOfRange throws if
            // startIndex is greater than endIndex or lies outside the source.
            return Arrays.copyOfRange(source, startIndex, endIndex)
        }

        @JvmStatic
        fun copyOfRangeObjects(startIndex: Int, endIndex: Int, source: Array<Any?>): Array<Any?> {
            RangeChecks.checkEndIndex(endIndex, source.size)
            return Arrays.copyOfRange(source, startIndex, endIndex)
        }

        @JvmStatic
        fun fill(array: Array<Any?>, value: SentinelValue) {
            // Every slot gets the same value instance, so the array holds one shared reference in
            // every position.
            Arrays.fill(array, 0, array.size, value)
        }

        @JvmStatic
        fun copyIntoBytes(destinationOffset: Int, startIndex: Int, endIndex: Int, source: ByteArray, destination: ByteArray): Unit {
            // The copy length is endIndex - startIndex. For example, 2..5 copies three bytes. A
            // negative length makes arraycopy throw IndexOutOfBoundsException.
            System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex)
        }

        @JvmStatic
        fun copyIntoInts(destinationOffset: Int, startIndex: Int, endIndex: Int, source: IntArray, destination: IntArray): Unit {
            System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex)
        }

        @JvmStatic
        fun copyIntoObjects(destinationOffset: Int, startIndex: Int, endIndex: Int, source: Array<Any?>, destination: Array<Any?>): Unit {
            System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex)
        }

        // Bit 4 of the mask selects the default start index, bit 8 the default end index.
        @JvmStatic
        fun copyIntoObjectsWithDefaults(source: Array<Any?>, destination: Array<Any?>, startIndex: Int, endIndex: Int, defaultsMask: Int): Unit {
            // The copy always starts at destination offset 0. For example, mask 12 copies the
            // whole source, and mask 4 with endIndex 3 copies elements 0 to 2.
            copyIntoObjects(
                0,
                if ((defaultsMask and 4) != 0) 0 else startIndex,
                if ((defaultsMask and 8) != 0) source.size else endIndex,
                source,
                destination
            )
        }
    }
}
