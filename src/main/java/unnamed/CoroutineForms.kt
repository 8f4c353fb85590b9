/*
 * Bridges ordinary suspend functions and hand-written continuation-passing code. callSuspending
 * starts a suspend block on a supplied continuation and returns its value or the suspended marker.
 * resumeStep reruns a step machine and forwards a finished result or failure to the outer
 * completion. The collect, emit and send extensions convert between the two forms, and
 * SendingContinuation re-enters its collector each time it is resumed.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

// Coroutines in their compiled, continuation-passing form, as the merged collector calls them.
typealias AnyContinuation = Continuation<Any?>

/** The marker a continuation-passing call returns when it suspended. */
object CoroutineIntrinsics {
    val COROUTINE_SUSPENDED: Any get() = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

/** Throws the failure that a resumed step was handed (the stdlib's internal Result.throwOnFailure). */
object Results {
    fun throwOnFailure(result: Any?) {
        // A plain value passes through silently, and so does a successful Result; a failed Result
        // rethrows its exception.
        if (result is Result<*>) result.getOrThrow()
    }
}

/** A suspending [block] called with the caller's [continuation]: its value, or the suspended marker. */
fun callSuspending(continuation: Continuation<Any?>, block: suspend () -> Any?): Any? = block.startCoroutineUninterceptedOrReturn(continuation)

/** Resumes a hand-written step machine: [step] runs, and its end goes to [completion] unless it suspended again. */
inline fun resumeStep(completion: Continuation<Any?>, step: () -> Any?) {
    val outcome = try {
        step()
    } catch (e: Throwable) {
        // A step that throws ends the machine: the failure goes to the completion, and the return
        // stops it from also being resumed with success.
        completion.resumeWith(Result.failure(e))
        return
    }
    // The marker means the step parked and will resume this machine later, so the completion must
    // not be called yet; any other value finishes it.
    if (outcome !== COROUTINE_SUSPENDED) completion.resumeWith(Result.success(outcome))
}

/** kotlinx.coroutines' FlowCollector in its compiled form: [emit] takes the caller's continuation. */
interface CompiledFlowCollector {
    fun emit(value: Any?, continuation: Continuation<Any?>): Any?
}

/** Collects the flow into a compiled-form collector. */
suspend fun <T> Flow<T>.collect(collector: CompiledFlowCollector) = collect { value ->
    suspendCoroutineUninterceptedOrReturn<Unit> {
        // The Unit-typed continuation is widened to Continuation<Any?> for emit, and whatever emit
        // returns (a value or the suspended marker) becomes this suspension's outcome.
        @Suppress("UNCHECKED_CAST")
        collector.emit(value, it as Continuation<Any?>)
    }
}

/** FlowCollector.emit and SendChannel.send called with the caller's continuation. */
fun <T> FlowCollector<T>.emit(value: T, continuation: Continuation<Any?>): Any? = callSuspending(continuation) { emit(value) }

fun <E> SendChannel<E>.send(element: E, continuation: Continuation<Any?>): Any? = callSuspending(continuation) { send(element) }

/** A collector that sends each value on the [channel] (combine's inner collectors). */
class SendingCollector(@JvmField val channel: SendChannel<Any?>)

/** The continuation of the channel-sending collector: [result] is what it was resumed with, [label] its step. */
class SendingContinuation(private val collector: CompiledFlowCollector, private val completion: Continuation<Any?>) : Continuation<Any?> {
    @JvmField var result: Any? = null
    @JvmField var label = 0

    override val context: CoroutineContext get() = completion.context

    override fun resumeWith(result: Result<Any?>) {
        this.result = result
        // Setting the sign bit marks the label as a resumption rather than a first call, the flag
        // a compiled step machine checks; the low bits still hold the step number.
        label = label or Int.MIN_VALUE
        // Re-enters the collector with this same continuation, whose result field now holds what
        // the resumption brought.
        resumeStep(completion) { collector.emit(null, this) }
    }
}

/** The flows' stand-in for a null value, told apart from a real null. */
object NullSurrogate {
    /**
     * A fresh object equal only to itself, so no real value, null included, can be mistaken for
     * it.
     */
    @JvmField val NULL = Any()
}

