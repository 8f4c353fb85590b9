/*
 * Supplies one fixed state whatever the request context, and bases equality and hash code only on
 * that value.
 */
package unnamed

class FixedValueProvider : ValueSource {
    val value: FixedState = FixedState.DEFAULT



    /**
     * A null request context is accepted and returns the same value.
     */
    override fun getValue(requestContext: RequestContext?): Any? = value

    override fun equals(other: Any?): Boolean {
        var result = false
        if (this === other) {
            result = true
        } else if (other is FixedValueProvider && value == (other as FixedValueProvider).value) {
            result = true
        }
        return result
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }
}
