package unnamed

/**
 * Stateless shared function object that maps a TypeOutput to its toString() result.
 */
object ToStringLambda : (TypeOutput) -> String {
    override fun invoke(value: TypeOutput): String {
        return value.toString()
    }
}
