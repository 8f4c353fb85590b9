/*
 * Holds the two dispatchers and offers aliases for them: computation reads default, while
 * dispatcher, background and workContext all read io, so passing another io redirects all three.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The coroutine dispatchers the app runs its work on: [io] for network, disk and database, [default]
 * for computation. The other names are the ones some callers use for the same two.
 */
class AppDispatchers(
    val io: CoroutineDispatcher = Dispatchers.IO,
    val default: CoroutineDispatcher = Dispatchers.Default,
) {
    val computation: CoroutineDispatcher get() = default

    val dispatcher: CoroutineDispatcher get() = io

    val background: CoroutineDispatcher get() = io

    val workContext: CoroutineDispatcher get() = io
}
