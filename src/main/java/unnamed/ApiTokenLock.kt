/*
 * A coroutine semaphore caps concurrent token requests: lock suspends for a permit, unlock gives
 * it back.
 */
package unnamed

import kotlinx.coroutines.sync.Semaphore

/** Lets at most [permits] token requests run at once; the others wait in [lock]. */
class ApiTokenLock(permits: Int) {
    private val semaphore = Semaphore(permits)

    suspend fun lock() = semaphore.acquire()

    fun unlock() = semaphore.release()
}
