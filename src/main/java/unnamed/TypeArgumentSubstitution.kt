package unnamed

class TypeArgumentSubstitution(
        val parameters: Array<TypeParameterModel>,
        val arguments:  Array<TypeProjectionModel>,
        val approximated: Boolean,
): TypeSubstitutionModel() {

    /**
     * Matches by index, then by constructor. This rejects a parameter from another declaration
     * with the same index. Requires arguments to be at least as long as parameters.
     */
    override fun get(key: TypeModel): TypeProjectionModel? {
        val descriptor: ClassifierModel? = key.typeConstructor().descriptor()
        if (descriptor !is TypeParameterModel) {
            return null
        } else {
            val index = descriptor.index()
            return if (index < this.parameters.size && (this.parameters[index].parameterConstructor() == descriptor.parameterConstructor())) this.arguments[index] else null
        }
    }

    override fun isEmpty(): Boolean = this.arguments.isEmpty()

    override fun approximateCapturedTypes(): Boolean = approximated
}
