package unnamed

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

class DeferredResolver private constructor(
    val kind: Int,
    val input: Any?,
    val index: Int,
    val source: Any?
) : () -> Any? {

    constructor(input: String, source: fe, index: Int) : this(0, input, index, source)

    constructor(input: KTypeImpl, index: Int, source: Lazy<*>) : this(1, input, index, source)

    constructor(index: Int, input: String, source: mp1) : this(2, input, index, source)

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val deferredType = source as fe
                vd(input as String, deferredType.i(), index, deferredType.b)
            }
            // Java type of the type argument at the given index
            1 -> {
                val argumentType = input as KTypeImpl
                val type: Type? = argumentType.computeJavaType?.invoke()

                if (type is Class<*>) {
                    // For a plain class, the argument is its array component type; any other class
                    // gives Any.
                    if (type.isArray) type.componentType else Any::class.java
                } else if (type is GenericArrayType) {
                    // A generic array has exactly one argument, so only index 0 is valid.
                    if (index != 0) throw KotlinReflectionInternalError("Array type has been queried for a non-0th argument: $argumentType")
                    type.genericComponentType
                } else {
                    if (type !is ParameterizedType) throw KotlinReflectionInternalError("Non-generic type has been queried for arguments: $argumentType")

                    // The lazy list is computed on first use; an out-of-range index throws.
                    var argumentOrBounds = ((source as Lazy<*>).value as List<*>)[index] as Type?

                    if (argumentOrBounds is WildcardType) {
                        // A wildcard resolves to its lower bound if present, otherwise to its
                        // first upper bound: `? super Integer` gives Integer and `? extends
                        // Number` gives Number.
                        argumentOrBounds = (argumentOrBounds.lowerBounds.firstOrNull()
                            ?: argumentOrBounds.upperBounds.first())
                    }

                    argumentOrBounds
                }
            }

            // One descriptor per element, named "<serial name>.<element name>"
            else -> {
                // In this kind, index is the element count, so the array holds one descriptor per
                // element.
                Array(index) { childIndex ->
                    val elementName = "${input as String}.${(source as mp1).e[childIndex]}"
                    a51.i(elementName, ba6.d, arrayOf(), ev5.a)
                }
            }
        }
    }
}
