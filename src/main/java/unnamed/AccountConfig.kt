package unnamed

/** The system account type the app's account is kept under. */
class AccountConfig(val accountType: String)

/** Where the signed-in account and its tokens are kept. */
interface AccountStore
