package unnamed

import java.lang.reflect.Method

/**
 * Looks up Throwable's addSuppressed method by reflection.
 */
internal object SuppressedHelper {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        // Null when no public addSuppressed(Throwable) exists, so callers must check it before
        // invoking.
        addSuppressedMethod = methods.firstOrNull { method ->
            "addSuppressed" == method.name && method.parameterTypes.singleOrNull() == Throwable::class.java
        }
        // The getSuppressed lookup result is not kept
        methods.firstOrNull { method -> "getSuppressed" == method.name }
    }
}
