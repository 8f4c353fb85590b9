package unnamed

import java.util.concurrent.ConcurrentHashMap

class ResolverHolder(
        storageManager: StorageManager,
        samWithReceiverResolvers: ResolverList
) {
    /**
     * Starts null; the constructor's samWithReceiverResolvers argument is not stored here.
     */
    var samWithReceiverResolvers: Iterable<*>? = null

    init {
        // Creates the value cache; the instance itself is not kept.
        NullableValuesCache(storageManager as LockingStorageManager, ConcurrentHashMap<Any, Any>(3, 1.0f, 2))
    }
}
