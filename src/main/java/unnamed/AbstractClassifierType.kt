/*
 * Gives a type constructor value equality and a cached hash based on its classifier descriptor,
 * and computes its supertypes lazily. Two instances are equal only after cheap checks pass: same
 * hash, same parameter count, and neither descriptor an error or local, before the subclass
 * decides through areEqualDescriptors. The hash is the fully qualified name's text hash, or the
 * identity hash for error or local descriptors, so equal names hash alike. getSupertypes reads the
 * list from the snapshot produced by supertypesLazy.
 */
package unnamed

abstract class AbstractClassifierType(storageManager: StorageProvider) : TypeConstructorView {

    /**
     * Zero means not yet computed, so a hash that really is 0 is recomputed on every call.
     */
    var hashCache = 0


    /**
     * The storage provider is cast to LockingStorageManager here, so any other StorageProvider
     * throws ClassCastException during construction.
     */
    val supertypesLazy: LazySupertypes = LazySupertypes(
        storageManager as LockingStorageManager,
        ProviderFactory(29, this),
        SupertypeCallback(this, 4),
    )

    final override fun getSupertypes(): List<TypeRef> {
        return (supertypesLazy.invoke() as SupertypeSnapshot).supertypes
    }

    abstract fun areEqualDescriptors(descriptor: ClassifierRef): Boolean


    open fun checkType(type: TypeRef) = Unit

    fun isSameClassifier(o: Any?): Boolean {
        when {
            this === o -> {
                return true
            }

            o !is TypeConstructorView -> {
                return false
            }

            // Since the hash comes from the fully qualified name, differently named classifiers
            // are rejected here without touching descriptors.
            o.hashCode() != hashCode() -> {
                return false
            }

            o.parameters.size != parameters.size -> {
                return false
            }
            else -> {
                val td = typeDescriptor
                val other = o.typeDescriptor

                // An error or local descriptor never equals another instance; only the identity
                // branch above can match it, which agrees with its identity hash.
                if (other == null
                    || ErrorTypeCheck.isError(td)
                    || DescriptorHelpers.isLocal(td)
                    || ErrorTypeCheck.isError(other)
                    || DescriptorHelpers.isLocal(other)
                ) {
                    return false
                }

                return areEqualDescriptors(other)
            }
        }
    }


    fun computeHashCode(): Int {
        if (hashCache != 0) return hashCache

        val td = typeDescriptor
        // For a descriptor named "a.B" the cached hash is "a.B".hashCode(); the also block stores
        // whichever branch's value was chosen.
        return (if (ErrorTypeCheck.isError(td)
            || DescriptorHelpers.isLocal(td)) {
            System.identityHashCode(this)
        } else {
            DescriptorHelpers.fqNameOf(td).text.hashCode()
        }).also { hashCache = it }
    }

    open fun getAdditionalSupertypes(strictly: Boolean): Collection<TypeRef> {
        return emptyList()
    }

    abstract fun computeSupertypes(): Collection<TypeRef>

    abstract fun defaultSupertypeIfEmpty(): TypeRef

    abstract fun getSupertypeLoopChecker(): LoopChecker

    open fun processSupertypes(supertypes: List<TypeRef>): List<TypeRef> = supertypes

    final override fun equals(other: Any?): Boolean {
        return isSameClassifier(other)
    }

    final override fun hashCode(): Int {
        return computeHashCode()
    }
}
