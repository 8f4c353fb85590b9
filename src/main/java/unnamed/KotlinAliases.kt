package unnamed

import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// kotlin.jvm.internal.Lambda, the base class of compiled lambdas, under the name the files use.
typealias ArityLambda = kotlin.jvm.internal.Lambda<Any?>

typealias ce0<T> = kotlinx.coroutines.CancellableContinuation<T>

fun <T> ce0<T>.i(cause: Throwable?): Boolean = cancel(cause)

// Collection functions under their shrunk holder's name.
object en0 {
    fun <T> e0(items: Iterable<T>, comparator: Comparator<in T>): List<T> = items.sortedWith(comparator)

    fun <T> d0(items: Collection<T>): MutableList<T> = items.toMutableList()
}

// timber.log.Timber's log calls under their shrunk name; their messages were stripped.
object ui6 {
    fun a() = timber.log.Timber.d("")

    fun d() = timber.log.Timber.d("")

    fun e() = timber.log.Timber.e("")

    fun h() = timber.log.Timber.i("")
}

// The app log under the names the reader's loaders use.
typealias LogWriter = Logger

val logger: Logger get() = Logger

// kotlinx.coroutines' Channel(...) and launch(...) as their default-argument forms; mask is unused.
fun <E> CommonUtils.createChannel(
    capacity: Int,
    onBufferOverflow: kotlinx.coroutines.channels.BufferOverflow?,
    mask: Int,
): kotlinx.coroutines.channels.Channel<E> =
    kotlinx.coroutines.channels.Channel(capacity, onBufferOverflow ?: kotlinx.coroutines.channels.BufferOverflow.SUSPEND)

typealias SubscriptionRefresher = kotlinx.coroutines.Job

/** `launch` as its compiled default-arguments form is called: a null context or start means the default. */
object CoroutinesKt {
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
}

object FlowUtils {
    suspend fun <T> collectAll(flow: kotlinx.coroutines.flow.Flow<T>, collector: kotlinx.coroutines.flow.FlowCollector<T>) =
        flow.collect(collector)
}

@Suppress("FunctionName")
fun <T> ReadonlyState(state: kotlinx.coroutines.flow.MutableStateFlow<T>): kotlinx.coroutines.flow.StateFlow<T> =
    state.asStateFlow()

/** The same default-arguments launch under the name the reader's loaders call. */
typealias SharedUtils = CoroutinesKt
typealias Coroutines = CoroutinesKt
fun <T> mutableStateFlowOf(value: T): kotlinx.coroutines.flow.MutableStateFlow<T> = kotlinx.coroutines.flow.MutableStateFlow(value)
typealias LambdaBase = kotlin.jvm.internal.Lambda<Any?>

// kotlin.collections' asList and toList under their holders' names.
object ArrayLists { fun <T> asList(items: Array<T>): List<T> = items.asList() }
object ListCopies { fun <T> immutable(items: List<T>): List<T> = items.toList() }

// A two-argument callback under the name the files use.
typealias PairCallback = (Any?, Any?) -> Any?

/** The JVM's own rendering of a type's name, as the stdlib's parameterized types print it. */
object TypeNames {
    fun typeName(type: java.lang.reflect.Type): String = type.typeName
}
