package unnamed

/**
 * The cast is checked at runtime; input that is not a TypeOutput throws ClassCastException.
 */
object TypeCaster : TypeConverter() {
    override fun cast(type: TypeInput): TypeOutput {
        return type as TypeOutput
    }
}
