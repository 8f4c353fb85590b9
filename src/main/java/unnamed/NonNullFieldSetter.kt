package unnamed

import java.lang.reflect.Field

/**
 * Sets a field and returns no value. Without useDeclaringClass there is no instance class, so the
 * field is set with a null receiver, as for a static field.
 */
internal abstract class NonNullFieldSetter<out T>(field: Field, val nonNull: Boolean, useDeclaringClass: Boolean) : ReflectionCaller<T>(field, Void.TYPE, if (useDeclaringClass) field.declaringClass else null, arrayOf(field.genericType)) {

    override fun validateArgs(args: Array<Any?>) {
        CallerChecks.checkArguments(this, args)
        // The null check runs only after the generic argument checks have passed, and only when
        // nonNull is set.
        if (nonNull) {
            val value = ArrayUtils.valueArg(args)
            if (value == null) {
                throw IllegalArgumentException("null is not allowed as a value for this property.")
            }
        }
    }

    @Throws(IllegalAccessException::class)
    override fun call(args: Array<Any?>): Any? {
        validateArgs(args)
        val field = member as Field
        val receiver = if (instanceClass != null) ArrayUtils.receiverArg(args) else null
        field.set(receiver, ArrayUtils.valueArg(args))
        // Unit is returned because a field assignment produces no value.
        return Unit
    }

}
