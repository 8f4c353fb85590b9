/*
 * Memoizes one serializer entry per Java class of a TypeKey and returns that entry's strategy.
 * Mode 0 keeps entries in a ClassValueCache of soft holders. Every other mode keeps them in a
 * ConcurrentHashMap filled by the compute function.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.KSerializer

/**
 * Caches values computed per key class, either through a class-value store (mode 0)
 * or through a concurrent map (other modes).
 */
class KeyedCache(
    @JvmField val mode: Int,
    compute: ComputeFunction,
) {
    @JvmField
    val compute: (TypeKey) -> Any? = compute

    @JvmField
    val store: Any =
        if (mode == 0)
            ClassValueCache(1)
        else
            ConcurrentHashMap<Class<*>, Any>()

    fun resolve(key: TypeKey): KSerializer =
        when (mode) {
            0 -> {
                val holder = (store as ClassValueCache).get(ClassMapping.javaClassOf(key)) as SoftValueHolder
                // The soft reference may already have been cleared. In that case getOrSet builds a
                // new entry through CacheEntryFactory.
                val cached = holder.reference.get()
                (cached ?: holder.getOrSet(CacheEntryFactory(1, this, key))) as CacheEntry
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val map = store as ConcurrentHashMap<Class<*>, Any>
                val classKey = ClassMapping.javaClassOf(key)
                var entry = map[classKey]
                if (entry == null) {
                    entry = CacheEntry(compute(key) as KSerializer)
                    // If two threads race here, both may call compute. putIfAbsent keeps only the
                    // first entry, and the losing thread switches to it, so each class ends up
                    // with a single shared entry.
                    val previous = map.putIfAbsent(classKey, entry)
                    if (previous != null) {
                        entry = previous
                    }
                }
                entry as CacheEntry
            }
        }.strategy
}
