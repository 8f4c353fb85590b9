/*
 * Holds an optional message and JWT under the label CreateSubscriptionGooglePlay.
 */
package unnamed

public data class GooglePlaySubscriptionRequest(val message: String?, val jwt: String?) {
    override fun toString(): String = "CreateSubscriptionGooglePlay(message=$message, jwt=$jwt)"
}
