package unnamed

/**
 * Has no type parameters and no declaration descriptor, and is never denotable.
 */
class CapturedTypeConstructor(
        override val projection: TypeProjection
) : TypeConstructor {
    init {
        // The projection kind is read here but not validated
        projection.projectionKind()
    }

    @JvmField
    var supertypes: SupertypeSet? = null

    override fun getParameters(): List<*> = listOf<TypeParameterDescriptor>()

    /**
     * Only an out-projection keeps its own type as the supertype. Other projections fall back to
     * nullable Any from the projection type's built-ins.
     */
    override fun getSupertypes(): Collection<TypeOutput> {
        val originalOrAnyType =
                when (projection.projectionKind()) {
                    Variance.OUT_VARIANCE -> projection.getType()
                    else -> getBuiltIns2().nullableAnyType()
                }

        // The !! throws a NullPointerException if the chosen type is null.
        return originalOrAnyType!!.asArrayList()
    }

    override fun getBuiltIns2(): BuiltIns {
        return projection.getType().getConstructor().getBuiltIns2()
    }

    override fun getDeclarationDescriptor(): ClassifierDescriptor? = null

    override fun isDenotable(): Boolean = false
    override fun toString(): String {
        return "CapturedTypeConstructor($projection)"
    }
}
