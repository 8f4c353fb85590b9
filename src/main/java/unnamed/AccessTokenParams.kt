/*
 * Carries a single access token string as a PmcParams subtype, exposed as a read-only property.
 */
package unnamed

class AccessTokenParams(
    accessToken: String,
) : PmcParams() {
    val accessToken: String = accessToken
}
