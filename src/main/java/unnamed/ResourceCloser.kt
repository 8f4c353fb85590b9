/*
 * Runs a worker in a given coroutine scope, and closes the worker's resource afterwards, even when
 * the run fails.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ResourceCloser(
    val worker: ScopedWorker
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        worker.resource.use {
            ScopedWorker.run(worker, scope)
        }
    }
}
