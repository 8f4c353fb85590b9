/*
 * Returns a value when invoked: kind 0 gives the Email connector from the authenticator's state,
 * and any other kind gives requireParentFragment().
 */
package unnamed

class LambdaMagicLink(
    val fragment: AuthFragment,
    val kind: Int
) : gf3<Any>(0), Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> (fragment.getAuthenticator().getState() as AuthState)
                .connectorList.getConnector("Email") as SharedAuthViewModel
            else -> fragment.requireParentFragment()
        }
    }
}
