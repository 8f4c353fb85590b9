package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element that serves as its own key.
 */
object NoOpContextElement : CoroutineContext.Element, CoroutineContext.Key<NoOpContextElement> {
    /**
     * Being its own key, the context lookup for NoOpContextElement returns this object.
     */
    override val key: CoroutineContext.Key<*>
        get() = this

    /**
     * Folding visits only this element, since it is a single-element context.
     */
    override fun <R> fold(
        initial: R,
        operation: Function2<R, CoroutineContext.Element, R>,
    ): R = operation.invoke(initial, this)
}
