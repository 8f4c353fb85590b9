package unnamed

/**
 * Stateless singleton that applies the same three settings in a fixed order on every call.
 */
object OptionsConfigurer : (tc1) -> Unit {
    override fun invoke(withOptions: tc1) {
        withOptions.g()
        withOptions.e(wn1.a)
        withOptions.n()
    }
}
