package unnamed

import java.util.function.BiConsumer

/**
 * Adapts a two-argument callback to a `BiConsumer`.
 *
 * @param function the callback invoked for each accepted pair
 */
class Function2BiConsumer(function: PairCallback) :
    BiConsumer<Any?, Any?> {
    private val function: (Any?, Any?) -> Any? = function

    override fun accept(t: Any?, u: Any?) {
        // Any value the callback returns is discarded, since accept returns nothing.
        function.invoke(t, u)
    }
}
