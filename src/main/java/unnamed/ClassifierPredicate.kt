package unnamed

class ClassifierPredicate(arity: Int) : ArityLambda(arity), Function1<Any, Boolean> {

    override fun invoke(p1: Any): Boolean {
        // Any value other than an UnwrappedTypeModel throws ClassCastException.
        val type: TypeModel = p1 as UnwrappedTypeModel
        val descriptor: ClassifierModel? = type.typeConstructor().descriptor()
        // true for a type parameter declared by a type alias
        return descriptor is TypeParameterModel && descriptor.container() is TypeAliasModel
    }

    companion object {
        /**
         * A single shared instance. Arity 1 matches Function1.
         */
        @JvmField
        val PREDICATE = ClassifierPredicate(1)
    }
}
