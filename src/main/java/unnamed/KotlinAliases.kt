/*
 * Adapters that give call sites the shapes they expect: aliases for a lambda base class and a
 * two-argument callback, short Timber calls, and coroutine builders. The builders take nullable
 * context, start or overflow arguments, fill in the library defaults and then delegate. None of
 * them keeps state.
 */
package unnamed

import kotlinx.coroutines.launch
import timber.log.Timber

// kotlin.jvm.internal.Lambda, the base class of compiled lambdas, under the name the files use.
typealias ArityLambda = kotlin.jvm.internal.Lambda<Any?>

// timber.log.Timber's log calls whose messages were stripped: each logs an empty message.
fun Timber.Forest.d() = d("")

/**
 * Logs an empty message at error level.
 */
fun Timber.Forest.e() = e("")

/**
 * Logs an empty message at info level.
 */
fun Timber.Forest.i() = i("")

/** Timber.d with its format arguments; with the message stripped they go unused. */
fun Timber.Forest.d(@Suppress("UNUSED_PARAMETER") args: Array<Any>) = d("")

// kotlinx.coroutines' Channel(...) and launch(...) as their default-argument forms; mask is unused.
fun <E> CommonUtils.createChannel(
    capacity: Int,
    onBufferOverflow: kotlinx.coroutines.channels.BufferOverflow?,
    mask: Int,
): kotlinx.coroutines.channels.Channel<E> =
    kotlinx.coroutines.channels.Channel(capacity, onBufferOverflow ?: kotlinx.coroutines.channels.BufferOverflow.SUSPEND)

/** `launch` as its compiled default-arguments form is called: a null context or start means the default. */
object CoroutinesKt {
    // A null context becomes EmptyCoroutineContext and a null start becomes DEFAULT, so
    // launch(scope, null, null, block, 0) behaves like scope.launch(block).
    @Suppress("UNUSED_PARAMETER")
    fun launch(
        scope: kotlinx.coroutines.CoroutineScope,
        context: kotlin.coroutines.CoroutineContext?,
        start: kotlinx.coroutines.CoroutineStart?,
        block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit,
        defaults: Int
    ): kotlinx.coroutines.Job = scope.launch(
        context ?: kotlin.coroutines.EmptyCoroutineContext,
        start ?: kotlinx.coroutines.CoroutineStart.DEFAULT,
        block
    )

    /** `withContext` as its compiled form is called: with the caller's continuation, returning its value or the suspended marker. */
    fun withContext(
        continuation: kotlin.coroutines.Continuation<Any?>,
        context: kotlin.coroutines.CoroutineContext,
        block: suspend kotlinx.coroutines.CoroutineScope.() -> Any?
    ): Any? = callSuspending(continuation) { kotlinx.coroutines.withContext(context, block) }

    // This is the plain suspending overload for callers already inside a coroutine; it passes
    // straight through to kotlinx.coroutines.withContext.
    suspend fun <T> withContext(context: kotlin.coroutines.CoroutineContext, block: suspend kotlinx.coroutines.CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)
}

// A two-argument callback under the name the files use.
typealias PairCallback = (Any?, Any?) -> Any?

/** The JVM's own rendering of a type's name, as the stdlib's parameterized types print it. */
object TypeNames {
    // For example, List<String> as a ParameterizedType renders as
    // "java.util.List<java.lang.String>".
    fun typeName(type: java.lang.reflect.Type): String = type.typeName
}
