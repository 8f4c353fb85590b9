package unnamed

/**
 * The account part of a PMC response, as AccountInfoAdapter reads and writes it.
 */
data class AccountInfoData(
    val id: String?,
    val hashEmailSHA256: String?,
    val isSignup: Boolean?,
    val hasPMSAccount: Boolean?,
)
