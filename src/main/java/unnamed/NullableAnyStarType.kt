package unnamed

class NullableAnyStarType(kotlinBuiltIns: KotlinBuiltIns) : StarProjectionBase() {
    private val nullableAnyType = kotlinBuiltIns.nullableAnyType

    /**
     * Behaves as out Any? from the built-ins and reports itself as captured.
     */
    override fun getVariance() = Variance.OUT_VARIANCE

    override fun isCaptured() = true

    override fun getType(): KotlinType = nullableAnyType

    /**
     * The type never changes under refinement, so the same instance is returned.
     */
    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): TypeProjection = this
}
