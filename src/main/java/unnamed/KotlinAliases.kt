package unnamed

// kotlin.jvm.internal.Lambda, the base class of compiled lambdas, under the name the files use.
typealias ArityLambda = kotlin.jvm.internal.Lambda<Any?>

typealias ce0<T> = kotlinx.coroutines.CancellableContinuation<T>

fun <T> ce0<T>.i(cause: Throwable?): Boolean = cancel(cause)

// Collection functions under their shrunk holder's name.
object en0 {
    fun <T> e0(items: Iterable<T>, comparator: Comparator<in T>): List<T> = items.sortedWith(comparator)

    fun <T> d0(items: Collection<T>): MutableList<T> = items.toMutableList()
}

fun <T> mutableStateFlowOf(value: T): kotlinx.coroutines.flow.MutableStateFlow<T> = kotlinx.coroutines.flow.MutableStateFlow(value)
