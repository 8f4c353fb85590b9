package unnamed

/**
 * Live view of a MapBacking's keys, so removals here change the map. add and addAll throw because
 * a key cannot be added without a value.
 */
class MapKeySet(private val backingMap: MapBacking) : AbstractMutableSet<Any?>() {

    override val size: Int
        get() = backingMap.size

    override fun add(element: Any?): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<Any?>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun clear() {
        backingMap.clear()
    }

    override fun contains(element: Any?): Boolean {
        return backingMap.containsKey(element)
    }

    override fun isEmpty(): Boolean {
        return backingMap.isEmpty()
    }

    override fun iterator(): MutableIterator<Any?> {
        return MapKeyIterator(backingMap, 1)
    }

    override fun remove(element: Any?): Boolean {
        // The mutability check comes first, so a read-only map rejects removal even when the key
        // is absent.
        backingMap.checkIsMutable()
        val i = backingMap.findKeyIndex(element)
        // A negative index means the key is absent. The map stays unchanged and false is returned.
        val removed = i >= 0
        if (removed) {
            backingMap.removeEntryAt(i)
        }
        return removed
    }

    override fun removeAll(elements: Collection<Any?>): Boolean {
        backingMap.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<Any?>): Boolean {
        backingMap.checkIsMutable()
        return super.retainAll(elements)
    }
}
