package unnamed

/**
 * The screen showing a paywall, asked to sign the user in when the paywall needs an account.
 */
interface PresentationListener {
    /** [onSubscribed] runs once the user is signed in for the purchase, [onCancelled] if they give up. */
    fun startLogin(onSubscribed: (() -> Unit)?, onCancelled: (() -> Unit)?)
}
