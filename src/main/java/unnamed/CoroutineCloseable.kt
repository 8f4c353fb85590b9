@file:OptIn(ExperimentalStdlibApi::class)

package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey

abstract class CoroutineCloseable: CoroutineDispatcher(), Closeable {
    /**
     * Polymorphic key, so context[CoroutineCloseable] finds an element stored under the
     * CoroutineDispatcher key when it is a CoroutineCloseable.
     */
    companion object: AbstractCoroutineContextKey<CoroutineDispatcher, CoroutineCloseable>(
        CoroutineDispatcher,
        { element -> element as CoroutineCloseable }
    )
}
