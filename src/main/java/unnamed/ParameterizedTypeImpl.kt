/*
 * Describes a generic type at runtime by implementing java.lang.reflect.ParameterizedType over a
 * raw class, an optional owner type and a list of type arguments. Names are built through
 * TypeNames. Equality accepts any ParameterizedType with the same raw type, owner and arguments,
 * and hashing is consistent with it.
 */
package unnamed

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ParameterizedTypeImpl : ParameterizedType {

    private val rawType: Class<*>
    private val ownerType: Type?
    private val typeArgs: Array<Type>

    constructor(rawType: Class<*>, ownerType: Type?, typeArguments: ArrayList<Type>) {
        this.rawType = rawType
        this.ownerType = ownerType
        // toTypedArray copies the list, so later changes to the caller's list do not alter this
        // type.
        this.typeArgs = typeArguments.toTypedArray()
    }

    override fun getActualTypeArguments(): Array<Type> {
        return typeArgs
    }

    override fun getOwnerType(): Type? {
        return ownerType
    }

    override fun getRawType(): Type {
        return rawType
    }

    override fun getTypeName(): String {
        val theClass = rawType
        val theOwner = ownerType
        val theTypeArgs = typeArgs

        val sb = StringBuilder()

        // With an owner, the name is the owner's name, then a dollar sign, then the raw class's
        // simple name.
        if (theOwner != null) {
            sb.append(TypeNames.typeName(theOwner)).append("\$").append(theClass.simpleName)
        } else {
            sb.append(TypeNames.typeName(theClass))
        }

        if (theTypeArgs.isNotEmpty()) {
            // Arguments are joined as <A, B> with no limit, so the truncation marker never
            // appears.
            theTypeArgs.joinTo(sb, ", ", "<", ">", -1, "...") { TypeNames.typeName(it) }
        }
        return sb.toString()
    }

    override fun equals(other: Any?): Boolean {
        return if (other is ParameterizedType) {
            rawType == other.rawType &&
                    this.ownerType == other.ownerType &&
                    this.typeArgs.contentEquals(
                        other.actualTypeArguments
                    )
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // XOR of the three parts; contentHashCode hashes the arguments element by element,
        // matching the contentEquals used in equals.
        return (rawType.hashCode()) xor (ownerType?.hashCode() ?: 0) xor (typeArgs.contentHashCode())
    }

    override fun toString(): String {
        return getTypeName()
    }
}
