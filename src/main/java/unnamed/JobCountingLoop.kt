package unnamed

import java.util.concurrent.atomic.AtomicInteger

suspend fun jobCountingLoop(retryScope: ff6) {
    // The count must be positive. Each pass decrements it, and the loop ends when it reaches zero.
    check((retryScope.d as AtomicInteger).get() > 0)

    do {
        o08.t((retryScope.a as xz0).coroutineContext)
        val action = retryScope.b as suspend (Any?) -> Any?
        val element = (retryScope.c as ig0).s()
        action(element)
    } while ((retryScope.d as AtomicInteger).decrementAndGet() != 0)
}
