/*
 * Calls a on bm.b0 of owner.c's b(), passing an mg7 wrapping owner.
 */
package unnamed

suspend fun flowCollectCoroutine(owner: mb1) {
    bm.b0((owner.c as bu0).b()).a(
        mg7(
            3,
            owner,
        )
    )
}
