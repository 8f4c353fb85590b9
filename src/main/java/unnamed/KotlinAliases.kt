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
