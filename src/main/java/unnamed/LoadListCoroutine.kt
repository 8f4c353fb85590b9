/*
 * Runs the repository's processList for the ids on coroutineConfig's context, suspending until it
 * finishes.
 */
package unnamed

import kotlinx.coroutines.withContext

suspend fun MagazineRepository.loadList(ids: List<Long>) {
    withContext(coroutineConfig.context) {
        processList(ids)
    }
}
