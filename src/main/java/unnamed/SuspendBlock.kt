/*
 * Turns a suspend function that takes a scope into a block with a scope receiver, and discards its
 * result.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

fun SuspendBlock(block: suspend (CoroutineScope) -> Any?): suspend CoroutineScope.() -> Unit = {
    block(this)
}
