/*
 * Checks whether a magazine session is known by running a check on the repository's IO dispatcher.
 * An unknown session goes to handleInvalidSession. A known session whose id is newly added to
 * activeSessionIds starts a sync coroutine in the repository's viewModelScope.
 */
package unnamed

import com.telsanex.data.model.magazine.Magazine

class SyncSessionJob(private val repository: SessionRepository) {
    suspend operator fun invoke(session: Magazine) {
        val sessionId = session.id
        val magazineRepository = repository.magazineRepository
        // Suspends until SessionCheckBlock returns on the IO dispatcher; the Boolean cast throws
        // if it returns anything else.
        val isKnown = CoroutinesKt.withContext(
            magazineRepository.dispatchers.io,
            SessionCheckBlock(magazineRepository, session, null),
        ) as Boolean
        if (!isKnown) {
            SessionRepository.handleInvalidSession(repository, sessionId)
        } else if (repository.activeSessionIds.add(sessionId)) {
            // Start syncing each session id only once
            CoroutinesKt.launch(
                ViewModelScopes.viewModelScope(repository),
                null,
                null,
                SessionSyncBlock(repository, sessionId, null),
                3,
            )
        }
    }
}
