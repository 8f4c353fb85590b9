package unnamed

class ResourceCloser(
    val worker: ScopedWorker
) {
    suspend operator fun invoke(scope: AppScope) {
        // The resource is closed after run returns or throws.
        worker.resource.use {
            ScopedWorker.run(worker, scope)
        }
    }
}
