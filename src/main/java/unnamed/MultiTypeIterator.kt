/*
 * Walks one source of elements by position, choosing how to read it from an integer kind set by
 * the constructors. The public constructor takes any kind together with a raw source, while the
 * array constructors set the kind to match the array type. Every hasNext and next branch casts
 * source to the type its kind names, so a kind that disagrees with the source fails with a
 * ClassCastException. Any kind not listed falls through to the object-array branch. Only children
 * of a ViewGroup can be removed.
 */
package unnamed

import android.view.ViewGroup
import java.util.NoSuchElementException

/**
 * Iterator over one of several kinds of source, chosen by [kind]: an [IndexedSource],
 * the children of a [ViewGroup], a primitive array yielding unsigned values,
 * an [AbstractImmutableList] or an object array.
 */
open class MultiTypeIterator<T>(
    val kind: Int,
    val source: Any
) : MutableIterator<T> {

    /**
     * Position of the next element to return. After next, it is one past the element just
     * returned, which remove relies on.
     */
    var index: Int = 0

    final override fun hasNext(): Boolean = when (kind) {
        K_VIEW_GROUP -> index < (source as ViewGroup).childCount
        K_BYTE_ARRAY -> index < (source as ByteArray).size
        K_INT_ARRAY -> index < (source as IntArray).size
        K_LONG_ARRAY -> index < (source as LongArray).size
        K_SHORT_ARRAY -> index < (source as ShortArray).size
        K_ANDROID_INDEXED -> index < (source as IndexedSource).size()
        K_ABSTRACT_LIST -> index < (source as AbstractImmutableList<*>).size
        else -> index < (source as Array<*>).size
    }

    @Suppress("UNCHECKED_CAST")
    final override fun next(): T = when (kind) {
        K_VIEW_GROUP -> {
            val childAt = (source as ViewGroup).getChildAt(index++) ?: throw IndexOutOfBoundsException()
            childAt as T
        }
        K_BYTE_ARRAY -> {
            // Bounds are checked before reading, and each value is reinterpreted as unsigned, so a
            // byte of -1 comes back as UByte 255.
            if (index >= (source as ByteArray).size) throw NoSuchElementException(index.toString())
            (source as ByteArray)[index++].toUByte() as T
        }
        K_INT_ARRAY -> {
            if (index >= (source as IntArray).size) throw NoSuchElementException(index.toString())
            (source as IntArray)[index++].toUInt() as T
        }
        K_LONG_ARRAY -> {
            if (index >= (source as LongArray).size) throw NoSuchElementException(index.toString())
            (source as LongArray)[index++].toULong() as T
        }
        K_SHORT_ARRAY -> {
            if (index >= (source as ShortArray).size) throw NoSuchElementException(index.toString())
            (source as ShortArray)[index++].toUShort() as T
        }
        K_ANDROID_INDEXED -> {
            (source as IndexedSource)[index++] as T
        }
        K_ABSTRACT_LIST -> {
            if (!hasNext()) throw NoSuchElementException()
            (source as AbstractImmutableList<T>)[index++]
        }
        else -> {
            // index++ has already advanced before the read overruns. Stepping it back keeps index
            // at the array size, so later calls keep failing the same way.
            try {
                (source as Array<T>)[index++]
            } catch (e: ArrayIndexOutOfBoundsException) {
                index -= 1
                throw NoSuchElementException(e.message)
            }
        }
    }

    final override fun remove() {
        when (kind) {
            K_VIEW_GROUP -> {
                // Steps back to the child last returned by next and removes it. The following
                // child shifts into that slot, so after removing child 2 the next call returns the
                // former child 3.
                index--
                (source as ViewGroup).removeViewAt(index)
            }
            else -> throw UnsupportedOperationException(
                "Operation is not supported for read-only collection"
            )
        }
    }

    constructor(array: Array<out Any?>) : this(K_ARRAY, array)

    constructor(array: ByteArray) : this(K_BYTE_ARRAY, array)

    constructor(array: IntArray) : this(K_INT_ARRAY, array)

    constructor(array: LongArray) : this(K_LONG_ARRAY, array)

    constructor(array: ShortArray) : this(K_SHORT_ARRAY, array)

    private companion object {
        const val K_VIEW_GROUP = 1
        const val K_ANDROID_INDEXED = 0
        const val K_ARRAY = 7
        const val K_BYTE_ARRAY = 2
        const val K_INT_ARRAY = 3
        const val K_LONG_ARRAY = 4
        const val K_SHORT_ARRAY = 5
        const val K_ABSTRACT_LIST = 6
    }
}
