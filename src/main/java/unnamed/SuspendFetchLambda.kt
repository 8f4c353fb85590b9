/*
 * Runs a query read as a suspending block and returns its result, or the captured default when
 * that result is null. invoke makes a fresh copy bound to the completion and starts it. prev
 * records whether the read has started, so a resume after suspension goes straight to the
 * fallback.
 */
package unnamed

import app.cash.sqldelight.Query

class SuspendFetchLambda(
    val receiver: Query,
    val defaultValue: Any?,
    completion: Resumable?,
) :
    SuspendingLambda(2, completion), Function2<Any?, Any?, Any?> {
    var prev = 0

    override fun invoke(scope: Any?, completion: Any?): Any? = (create(scope as TaskScope, completion as Resumable) as SuspendFetchLambda)
        .invokeSuspend(Unit)

    override fun create(value: Any?, completion: Resumable): Resumable =
        SuspendFetchLambda(receiver, defaultValue, completion)

    override fun invokeSuspend(result: Any?): Any? {
        var outcome = result
        when (prev) {
            0 -> {
                throwIfFailure(outcome)
                // prev moves to 1 before the read, so a suspended read resumes in state 1.
                prev = 1
                outcome = receiver.read(ReadStep(receiver, 3)).value
                if (outcome === SuspendMarker.COROUTINE_SUSPENDED) {
                    return outcome
                }
            }
            1 -> throwIfFailure(outcome)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // A missing result falls back to the captured default.
        return outcome ?: defaultValue
    }
}
