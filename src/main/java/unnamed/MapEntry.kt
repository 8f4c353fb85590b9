package unnamed

class MapEntry<K: Any?, V: Any?>(
    override val key: K,
    override val value: V
) : Map.Entry<K, V> {

    override fun toString() = "MapEntry(key=$key, value=$value)"

    /**
     * Null counts as 0. For example, key hash 1 and value hash 2 give 3, as Map.Entry requires.
     */
    override fun hashCode() = (key?.hashCode() ?: 0) xor (value?.hashCode() ?: 0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only another MapEntry can compare equal.
        if (other !is MapEntry<*, *>) return false
        if (key != other.key) return false
        if (value != other.value) return false
        return true
    }
}
