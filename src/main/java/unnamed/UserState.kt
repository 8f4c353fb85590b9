/*
 * Models the signed-in user. ProductId holds the account fields, toMap returns them under their
 * storage keys, and the UserState subclasses say how much of a user is known. identityOf pulls the
 * user out of any state. Its when is exhaustive over the sealed class, so a new state won't
 * compile until it is added there.
 */
package unnamed

/**
 * The user data kept on the system account, under the keys AccountAuthStore reads.
 */
data class ProductId(
    val id: String,
    val emailSha256: String?,
    val firstName: String?,
    val nickname: String?,
    val name: String?,
    val avatarUrl: String?,
    val type: String?,
    val webId: String?,
    val hasPmsProfile: Boolean,
) {
    /**
     * Null fields stay in the map as null values rather than being dropped; hasPmsProfile is
     * stored as the text "true" or "false".
     */
    fun toMap(): Map<String, String?> = mapOf(
        "USER_ID" to id,
        "USER_EMAIL_SHA256" to emailSha256,
        "USER_FIRST_NAME" to firstName,
        "USER_NICKNAME" to nickname,
        "USER_NAME" to name,
        "USER_AVATAR" to avatarUrl,
        "AUTH_TYPE" to type,
        "USER_WEB_ID" to webId,
        "USER_PMS_PROFILE" to hasPmsProfile.toString(),
    )
}

/**
 * Who is signed in, and how much of the user is asked for.
 */
sealed class UserState

object NoUser : UserState()

class BasicUser(val user: ProductId) : UserState()

class PartialUser(val user: ProductId) : UserState()

class FullUser(val user: ProductId) : UserState()

/** The user a state names, or null when no one is signed in. */
fun identityOf(profile: UserState): ProductId? = when (profile) {
    is BasicUser -> profile.user
    is PartialUser -> profile.user
    is FullUser -> profile.user
    NoUser -> null
}
