/*
 * Suspending wrapper that passes the key and value straight to the store's put.
 */
package unnamed

suspend fun putValue(storageController: CoroutineScopeStore, key: ContextKey, value: Any?) {
    storageController.put(key, value)
}
