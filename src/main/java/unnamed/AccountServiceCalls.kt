/*
 * Sends GraphQL requests to the account service and turns the token replies into stored state.
 * Every sign-in path ends in keepSignIn, which writes the user info and the "pmc" tokens to the
 * store and then publishes the new user state. signOut removes the same store entries, and
 * GraphQlTokenApi handles token renewal.
 */
package unnamed

import org.json.JSONObject

// The account service's sign-in, sign-up and token renewal, and how their tokens are kept.

private const val JWT_FIELDS = "{ accessToken refreshToken userId }"

/** Renews tokens through the account service. */
class GraphQlTokenApi(private val service: ApiService) : TokenApi {
    override suspend fun refresh(refreshToken: String): RefreshedTokens {
        // The request aliases its field as response; post's result is cast to JSONObject and read
        // for the token fields.
        val jwt = service.post(
            "mutation RefreshToken(\$token: String!) { response: refreshToken(token: \$token) $JWT_FIELDS }",
            JSONObject().put("token", refreshToken),
        ) as JSONObject
        val accessToken = AccountKey(jwt.getString("accessToken"))
        // The scopes come from the new access token's "scope" claim, and are empty when that token
        // is not a JWT.
        return RefreshedTokens(accessToken, AccountKey(jwt.getString("refreshToken")), accessToken.scopes)
    }
}

/**
 * Signs in, or up, with an e-mail and a password; the account and its tokens are kept in [store]
 * under the "pmc" provider and the new user state is published.
 */
suspend fun ApiService.signIn(store: AccountAuthStore, email: String, password: String, signUp: Boolean) {
    // Both calls share the same input and returned fields; only the mutation name differs.
    val field = if (signUp) "signupUser" else "signinUser"
    val jwt = post(
        "mutation Auth(\$input: AuthInput!) { response: $field(input: \$input) $JWT_FIELDS }",
        JSONObject().put("input", JSONObject().put("email", email).put("password", password)),
    ) as JSONObject
    keepSignIn(store, jwt, email)
}

/** Signs in with the token of a sign-in link the account service e-mailed. */
suspend fun ApiService.signInWithLink(store: AccountAuthStore, token: String) {
    val jwt = post(
        "mutation MagicLink(\$token: String!) { response: signinWithMagicLink(token: \$token) { accessToken refreshToken userId email } }",
        JSONObject().put("token", token),
    ) as JSONObject
    // The link flow asks for email in the reply, because the caller passes only the token.
    keepSignIn(store, jwt, jwt.getString("email"))
}

/**
 * Signs in with a Facebook access token: the account service joins it to the account of the
 * Facebook user's e-mail, which it creates when there is none, for [signupService] if given.
 */
suspend fun ApiService.signInWithFacebook(store: AccountAuthStore, token: String, signupService: String?) {
    // JSONObject.NULL keeps the signupService key present, with a JSON null, when none is given.
    val jwt = post(
        "query MobileLoginWithFacebook(\$token: String!, \$signupService: SignupService) { response: login(joinWith: {token: \$token, service: \$signupService}) { accessToken refreshToken userId email } }",
        JSONObject().put("token", token).put("signupService", signupService ?: JSONObject.NULL),
    ) as JSONObject
    keepSignIn(store, jwt, jwt.getString("email"))
}

private suspend fun keepSignIn(store: AccountAuthStore, jwt: JSONObject, email: String) {
    // The e-mail is trimmed and lowercased before hashing, so inputs that differ only in case or
    // surrounding spaces give the same SHA-256.
    store.setUserLoginInfo(
        ProductId(
            id = jwt.getString("userId"),
            emailSha256 = Hashing.hash("SHA-256", email.trim().lowercase()),
            firstName = null,
            nickname = null,
            name = null,
            avatarUrl = null,
            type = "pmc",
            webId = null,
            hasPmsProfile = false,
        )
    )
    store.storeToken(AccountResult("pmc", AccountKey(jwt.getString("accessToken")), AccountKey(jwt.getString("refreshToken"))))
    // Emitted last, after the user info and tokens are written, so the published state is read
    // from both.
    store.events.emit(store.getUserState(false, false))
}

/**
 * Signs out: the account service is told (offline, the device signs out all the same), then the
 * account and its tokens leave the device and no user is published.
 */
suspend fun ApiService.signOut(store: AccountAuthStore) {
    // A failed logout request is swallowed so that the local sign-out still runs.
    runCatching { post("mutation MobileLogout { response: logout }", JSONObject()) }
    // Skipped when the store holds no account.
    store.account?.let { store.accountManager.removeAccountExplicitly(it) }
    store.tokenCache.remove("pmc")
    store.events.emit(store.getUserState(false, false))
}
