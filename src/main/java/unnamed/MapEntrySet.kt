package unnamed

internal class MapEntrySet<K : Any, V : Any>(private val backing: HashMapBuilder<K, V>) : AbstractMutableSet<MutableMap.MutableEntry<K, V>>() {
    override val size: Int get() = backing.size

    /**
     * An entry cannot be inserted through this view; entries are only added through the backing
     * map.
     */
    override fun add(element: MutableMap.MutableEntry<K, V>): Boolean =
        throw java.lang.UnsupportedOperationException()

    override fun addAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean =
        throw java.lang.UnsupportedOperationException()

    override fun clear() {
        backing.clear()
    }

    override fun contains(element: MutableMap.MutableEntry<K, V>): Boolean = backing.containsEntry(element)

    override fun containsAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean = backing.containsAllEntries(elements)

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> = HashMapEntryIterator(backing, 0)

    override fun remove(element: MutableMap.MutableEntry<K, V>): Boolean {
        // The mutability check comes first, so a read-only backing map rejects even a remove that
        // would change nothing.
        backing.checkIsMutable()

        val index = backing.findKeyIndex(element.key)
        if (index < 0) return false
        // An entry is removed only when both its key and its value match; a matching key with
        // another value is kept.
        if (backing.valuesArray!![index] != element.value) return false
        backing.removeKeyAtIndex(index)
        return true
    }

    override fun removeAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }
}
