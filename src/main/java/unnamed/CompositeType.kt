/*
 * Represents an array of component types as one reflective Type, with element-by-element equality
 * and a hash taken once at construction.
 */
package unnamed

import java.lang.reflect.Type
import java.util.Arrays

// Type whose name lists its component types in brackets.
class CompositeType constructor(typeArguments: Array<Type>) : Type {
    val typeArguments = typeArguments
    val cachedHash: Int = Arrays.hashCode(typeArguments)

    override fun equals(other: Any?): Boolean =
        (other is CompositeType) && Arrays.equals(
            typeArguments,
            other.typeArguments
        )

    /**
     * Elements print through toString, so String and Integer give "[class java.lang.String, class
     * java.lang.Integer]".
     */
    override fun getTypeName(): String = typeArguments.joinToString(", ", "[", "]")

    override fun hashCode(): Int = cachedHash

    override fun toString(): String = getTypeName()
}
