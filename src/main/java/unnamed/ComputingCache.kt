package unnamed

import java.util.concurrent.ConcurrentHashMap

class ComputingCache(compute: ComputeFunction) : SingleThreadedContext() {
    @JvmField
    val compute: (Class<*>) -> Any? = compute

    @JvmField
    val cache = ConcurrentHashMap<Class<*>, Any?>()

    fun getOrCompute(key: Class<*>): Any? {
        var value = cache[key]
        // Two threads may both compute the same key. putIfAbsent keeps the first stored value and
        // the other caller returns it. ConcurrentHashMap rejects null, so compute must not return
        // null.
        if (value == null) {
            value = compute(key)
            val existing = cache.putIfAbsent(key, value)
            if (existing != null) {
                value = existing
            }
        }
        return value
    }
}
