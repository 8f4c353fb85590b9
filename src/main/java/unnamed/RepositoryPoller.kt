package unnamed

import kotlinx.coroutines.delay

/**
 * Wrapper around a polling loop collecting [Repository.getCount].
 */
internal class RepositoryPoller(private val repository: Repository) {

    // Both variants keep the same repository.
    constructor(repository: Repository, variant: Int) : this(repository)

    /**
     * @param delayStart initial delay before the first query.
     * @param repeatTimeInSeconds delay between every queries.
     * @param maxRepeatCount maximum number of repeats (queries).
     */
    suspend fun poll(delayStart: Long, repeatTimeInSeconds: Long, maxRepeatCount: Int) {
        delay(delayStart)
        var stop = false
        var count = 0
        while(true) {
            count += 1
            // collect runs until the flow completes, so stop reflects only the last count emitted.
            repository.getCount().collect { stop = it > 0 }
            // With maxRepeatCount 2, up to three queries run, with no wait after the last one.
            if (!stop && count <= maxRepeatCount) {
                delay(repeatTimeInSeconds * 1000)
            }
            if (stop || count > maxRepeatCount) {
                break
            }
        }
    }
}
