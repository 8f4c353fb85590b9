package unnamed

import java.util.RandomAccess

/** Vista de leitura sobre o intervalo [fromIndex, toIndex) de [list]. */
class SubList(
    @JvmField val list: AbstractImmutableList,
    @JvmField val fromIndex: Int,
    toIndex: Int
) : AbstractImmutableList(), RandomAccess {

    init {
        // Rejects a bad range here, so size is never negative and every get stays inside list.
        AbstractImmutableList.checkRangeIndexes(fromIndex, toIndex, list.size)
    }

    /**
     * For example, fromIndex 2 and toIndex 5 give size 3.
     */
    override val size: Int = toIndex - fromIndex

    override fun get(index: Int): Any? {
        AbstractImmutableList.checkElementIndex(index, size)
        return list[fromIndex + index]
    }
}
