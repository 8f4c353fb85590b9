/*
 * Performs a shop login. It posts LoginLoading, then calls loginWithShop with the identifier,
 * client id and the holder's provider. On LoginSuccess it saves a session with the token, and
 * after that it posts the result whatever it is.
 */
package unnamed

import android.util.Base64

class TokenRefreshCoroutine(
        private val _this: ShopHolder,
        private val identifier: String,
        private val clientId: String
) {

    suspend fun run() {
        _this.loginState.post(LoginLoading)

        val result = _this.loginService.value.loginWithShop(
                identifier,
                clientId,
                _this.provider
        )

        if (result is LoginSuccess) {
            // The stored credentials keep the client id as Base64 of its UTF-8 bytes, next to the
            // plain identifier.
            _this.sessionStore.save(
                    UserSession(
                            result.account,
                            result.identities.toIdentityConfiguration(),
                            StoredCredentials(
                                    identifier,
                                    clientId.toByteArray().let { Base64.encodeToString(it, Base64.DEFAULT) }
                            )
                    ),
                    result.token
            )
        }

        _this.loginState.post(result)
    }
}
