package unnamed

// Runs the repository's block on the repository's work context.
suspend fun collectSessionState(repository: SessionRepository) {
    // A new block is built on every call, so no block state carries over between runs.
    runInContext(repository.workContext, SessionRepositoryBlock(repository, null))
}
