package unnamed

abstract class CloseableHolder {
    /**
     * Assigned once and never reassigned, so the null checks below always pass.
     */
    private val cache: CloseableStore? = CloseableStore()

    /**
     * Called by [clear] after all closeables have been closed. Does nothing by default.
     */
    @Suppress("EmptyFunctionBlock")
    protected open fun onCleared() {
    }

    /**
     * Closes every closeable added to this holder, only on the first call,
     * and then calls [onCleared].
     */
    internal fun clear() {
        val store = cache
        // isCleared is checked and set before taking the lock; a second clear() skips closing but
        // still calls onCleared().
        if (store != null && !store.isCleared) {
            store.isCleared = true
            synchronized(store.lock) {
                for (closeable in store.keyToCloseables.values) {
                    CloseableStore.closeCloseable(closeable)
                }
                for (closeable in store.closeables) {
                    CloseableStore.closeCloseable(closeable)
                }
                // Only the unkeyed list is emptied; keyed closeables stay in the map after
                // closing, so getCloseable can still return them.
                store.closeables.clear()
            }
        }
        onCleared()
    }

    /**
     * Binds [closeable] to [key]; a closeable bound to the same key before is closed.
     * If the holder is already cleared, [closeable] is closed right away.
     *
     * @param key The key with which the closeable will be bound.
     * @param closeable The closeable is associated with the key.
     */
    internal fun addCloseable(key: String, closeable: AutoCloseable) {
        val store = cache ?: return
        // After clear(), a new closeable is closed at once instead of stored, so nothing is kept
        // past the holder's end.
        if (store.isCleared) {
            CloseableStore.closeCloseable(closeable)
            return
        }
        val previous = synchronized(store.lock) {
            store.keyToCloseables.put(key, closeable)
        }
        // The replaced closeable is closed outside the lock; previous is null when the key is new.
        CloseableStore.closeCloseable(previous)
    }

    /**
     * If there is an [AutoCloseable] previously added with [addCloseable]
     * this method will return it otherwise null.
     */
    internal fun getCloseable(key: String): AutoCloseable? {
        val store = cache ?: return null
        return synchronized(store.lock) {
            store.keyToCloseables[key]
        }
    }
}
