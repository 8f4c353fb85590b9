package unnamed

abstract class DelegatingSimpleType(final override val delegate: SimpleType) : AbstractSimpleType() {

    final override fun makeNullableAsSpecified(newNullability: Boolean): SimpleType {
        // Returns this object when the nullability already matches. Otherwise it rebuilds from the
        // delegate and keeps this type's attributes.
        return if (newNullability == isMarkedNullable) this else delegate.makeNullableAsSpecified(newNullability)
            .replaceAttributes(attributes)
    }

    final override fun replaceAttributes(newAttributes: TypeAttributes): SimpleType {
        // This is an identity check, so only the same attributes object returns this type
        // unchanged.
        if (newAttributes !== attributes) {
            return AttributedSimpleType(this, newAttributes)
        }
        return this
    }
}
