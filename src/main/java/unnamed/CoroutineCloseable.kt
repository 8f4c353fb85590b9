@file:OptIn(ExperimentalStdlibApi::class)

package unnamed

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey

abstract class CoroutineCloseable: DispatcherBase(), Closeable {
    /**
     * Polymorphic key, so context[CoroutineCloseable] finds an element stored under the
     * DispatcherBase key when it is a CoroutineCloseable.
     */
    companion object: AbstractCoroutineContextKey<DispatcherBase, CoroutineCloseable>(
        DispatcherBase,
        { element -> element as CoroutineCloseable }
    )
}
