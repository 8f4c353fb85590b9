/*
 * Turns a Facebook or PrismaShop connection into a LoginResult. Each login calls ConnectionApi,
 * maps a failure or a missing user to LoginError, and builds an AccountResult with the name and
 * email normalized. It then hands off to authenticateWithProvider, which fetches the account
 * through UserApi and wraps it in LoginSuccess with a token chosen by provider name. Any exception
 * thrown during that fetch becomes a LoginError.
 */
package unnamed

import androidx.lifecycle.ViewModel

class SocialLoginUseCase(
    private val connectionApi: ConnectionApi,
    private val userApi: UserApi
) : ViewModel() {

    suspend fun loginWithFacebook(
        accessToken: String,
        service: SignupService
    ): LoginResult {
        val response = connectionApi.connectWithFacebook(accessToken, service)
        // The response is a Kotlin Result; the exception's message, or a fixed fallback when it
        // has none, becomes the error text.
        val exception = response.exceptionOrNull()
        if (exception != null) {
            return LoginError(
                exception.message ?: "PMC : loginWith facebook error"
            )
        }
        // getOrThrow cannot throw here, because the failure case has already returned.
        val actionResponse = response.getOrThrow()
        val user = actionResponse.response

        val accountResult = if (user != null) {
            AccountResult(
                provider = "pmc",
                parsed = user.name?.normalizeName(),
                email = user.email?.normalizeEmail()
            )
        } else {
            return LoginError("PMC : loginWith facebook error")
        }

        // The user's verified flag is passed as isNewUser, and a null flags object counts as
        // false.
        return authenticateWithProvider(
            accountResult,
            "facebook",
            user.flags?.verified == true
        )
    }

    suspend fun loginWithPrismaShop(
        username: String,
        token: String,
        service: SignupService
    ): LoginResult {
        val response = connectionApi.connectWithPrismaShop(username, token, service)
        val exception = response.exceptionOrNull()
        if (exception != null) {
            return LoginError(
                exception.message ?: "PMC : loginWith PrismaShop error"
            )
        }
        val actionResponse = response.getOrThrow()
        val user = actionResponse.response

        val accountResult = if (user != null) {
            // PrismaShop takes the name from firstName, where the Facebook path uses name.
            AccountResult(
                provider = "pmc",
                parsed = user.firstName?.normalizeName(),
                email = user.email?.normalizeEmail()
            )
        } else {
            return LoginError("PMC : loginWith PrismaShop error")
        }

        return authenticateWithProvider(
            accountResult,
            "prismashop",
            user.flags?.verified == true
        )
    }

    suspend fun authenticateWithProvider(
        account: AccountResult,
        provider: String,
        isNewUser: Boolean
    ): LoginResult {
        // Without a parsed name no account lookup happens, and the error carries a null message.
        val user = account.parsed ?: return LoginError(null)

        return runCatching { userApi.fetchAccount(user) }
            .map { result ->
                LoginSuccess(
                    account = AccountResult(
                        provider = "pmc",
                        parsed = user,
                        email = account.email
                    ),
                    isNewAccount = isNewUser,
                    token = result.tokenFrom(provider)
                )
            }
            .getOrElse {
                // Any exception from fetchAccount or tokenFrom ends here, and the original message
                // is replaced by this fixed text.
                LoginError("PMC : loginWith action token error")
            }
    }
}
