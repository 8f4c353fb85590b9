/*
 * Waits for source through UiAction.awaitReady and then completes with Unit. Label 0 starts the
 * wait, label 1 resumes after a suspended wait, and any other label throws.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class RefreshCoroutine(
    @JvmField val source: RefreshableSource,
    continuation: AnyContinuation?
) : kd6(2, continuation), Function2<Any?, Any?, Any?> {
    @JvmField
    var label = 0

    /**
     * The scope argument is discarded; each instance carries only source.
     */
    override fun create(value: Any?, completion: AnyContinuation): AnyContinuation {
        return RefreshCoroutine(source, completion)
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        // The first argument must be a CoroutineScope or the cast throws, but create never uses it.
        return (create(scope as CoroutineScope, completion as AnyContinuation) as RefreshCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineIntrinsics.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                Results.throwOnFailure(result)
                label = 1
                if (UiAction.awaitReady(source, this) === suspended) {
                    return suspended
                }
            }
            // A failed wait is rethrown here instead of returning Unit.
            1 -> Results.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
