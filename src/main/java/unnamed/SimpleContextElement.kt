/*
 * Coroutine context element keyed by its companion, so a context lookup with that key finds it;
 * fold applies the operation to this element alone.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class SimpleContextElement : CoroutineContext.Element {

    val enabled = true

    override val key: CoroutineContext.Key<*>
        get() = Key

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return operation(initial, this)
    }

    companion object Key: CoroutineContext.Key<SimpleContextElement>
}
