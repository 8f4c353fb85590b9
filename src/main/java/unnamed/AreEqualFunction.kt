/*
 * Two-argument function that compares its arguments with Kotlin ==, so two nulls are equal.
 */
package unnamed

object AreEqualFunction : Function2<Any?, Any?, Boolean> {
    override fun invoke(a: Any?, b: Any?): Boolean {
        return a == b
    }
}
