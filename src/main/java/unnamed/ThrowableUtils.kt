package unnamed

import java.lang.reflect.Modifier

object ThrowableUtils {
    @JvmField
    val throwableFieldCount: Int

    init {
        // A failed count gives -1 here but 0 for candidates, so a failure on either side never
        // counts as a match.
        throwableFieldCount = countInstanceFields(Throwable::class.java, -1)

        runCatching {
            PlatformInfo.flag
            CtorCacheHolder.instance
        }.onFailure { CtorCacheHolder.instance }
    }

    @JvmStatic
    fun findThrowableConstructor(tClass: Class<*>): Function1<*, *> {
        val structure = countInstanceFields(tClass, 0)
        // Only classes declaring no instance fields beyond Throwable's own get a factory.
        if (throwableFieldCount != structure) return NullFactory.instance

        // Ranks: (String, Throwable) 3, String 2, Throwable 1, no-arg 0. Any other signature gets
        // -1 and no factory.
        val ranked = tClass.constructors.map { constructor ->
            val params = constructor.parameterTypes
            when (params.size) {
                0 -> ExceptionFactory(2, ConstructorInvoker(constructor, 3)) to 0

                1 -> when {
                    params[0] == String::class.java ->
                        ExceptionFactory(2, ConstructorInvoker(constructor, 1)) to 2
                    params[0] == Throwable::class.java ->
                        ExceptionFactory(2, ConstructorInvoker(constructor, 2)) to 1
                    else -> null to -1
                }

                2 -> when {
                    params[0] == String::class.java && params[1] == Throwable::class.java ->
                        ExceptionFactory(2, ConstructorInvoker(constructor, 0)) to 3
                    else -> null to -1
                }

                else -> null to -1
            }
        }

        // If there are no constructors or the best rank is -1, the result is NullFactory.instance.
        // On ties the first constructor wins.
        return ranked.maxByOrNull { it.second }?.first ?: NullFactory.instance
    }

    // Counts the non-static fields of the class and its superclasses; on failure returns defaultValue.
    @JvmStatic
    fun countInstanceFields(clazz: Class<*>, defaultValue: Int): Int {
        ClassLookup.of(clazz)
        return runCatching {
            var total = 0
            var current: Class<*>? = clazz
            while (current != null) {
                // Counts private fields of every superclass too. A reflection exception falls
                // through to defaultValue.
                total += current.declaredFields.count { f -> !Modifier.isStatic(f.modifiers) }
                current = current.superclass
            }
            total
        }.getOrElse { defaultValue }
    }
}
