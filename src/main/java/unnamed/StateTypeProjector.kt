package unnamed

object StateTypeProjector : TypeProjectorBase() {
    override fun projectType(state: ProjectionState, type: TypeInput): Type {
        // Flexible types are replaced by their lower bound.
        return state.typeContext.lowerBoundIfFlexible(type)
    }
}
