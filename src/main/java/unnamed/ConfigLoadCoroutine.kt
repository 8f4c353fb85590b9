package unnamed

import kotlinx.coroutines.CoroutineScope

// Runs te5.a for the given request and returns its result.
fun executeBlock(executor: te5, request: mo2): suspend (CoroutineScope) -> no2 = {
    te5.a(executor, request, 0)
}
