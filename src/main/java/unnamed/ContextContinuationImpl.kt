package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class ContextContinuationImpl(
    completion: Continuation<Any?>?,
    private val _context: CoroutineContext?
) : BaseContinuationImpl(completion) {
    
    /**
     * Takes the completion's context. With a null completion, reading context throws.
     */
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)
    
    override val context: CoroutineContext
        get() = _context!!
    
    @Transient
    private var intercepted: Continuation<Any?>? = null
    
    /**
     * Wraps at most once and caches the result. It is a DispatchedContinuation when an interceptor
     * exists, otherwise this.
     */
    fun intercepted(): Continuation<Any?> {
        var result = intercepted
        if (result == null) {
            val interceptor = context[ContinuationInterceptor]
            result = if (interceptor != null) {
                // Assumes any interceptor in the context is a CoroutineDispatcher.
                DispatchedContinuation(interceptor as CoroutineDispatcher, this)
            } else {
                this
            }
            intercepted = result
        }
        return result
    }
    
    public override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this) {
            // Throws if the interceptor has disappeared from the context.
            context[ContinuationInterceptor]!!
            val dispatched = intercepted as DispatchedContinuation<*>
            // wait while the reusable continuation is claimed by another thread
            while (DispatchedContinuation.h.get(dispatched) === REUSABLE_CLAIMED) {
            }
            // Once unclaimed, a reusable cancellable continuation is detached from its parent.
            val reusable = DispatchedContinuation.h.get(dispatched)
            (reusable as? CancellableContinuationImpl<*>)?.detachChild()
        }
        // After release, intercepted() returns CompletedContinuation instead of wrapping again.
        this.intercepted = CompletedContinuation
    }
}
